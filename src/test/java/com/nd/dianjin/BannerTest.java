/*
 * Robolectric tests of OfferBanner against the AdServer that StandIn.start runs for each test and
 * tearDown stops. placeBanner fills a plain Activity with a banner using a 1000 ms interval, a
 * push-up transition and fixed colours, and makes the window visible. flip advances the main
 * looper in 250 ms steps until the shown name changes. The tests cover the rotation order across
 * pages, pausing on screen off, skipping installed apps, stopping on detach, the touch overlay,
 * both action buttons and attributes read from XML.
 */
package com.nd.dianjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import adserver.AdServer;

import com.nd.dianjin.OfferBanner.AnimationType;
import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.webservice.ServiceRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private AdServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private OfferBanner placeBanner() {
        BannerColorConfig colors = new BannerColorConfig();
        // Packed ARGB colours; the reward colour is checked on the reward text in the first test.
        colors.setBackgroundColor(0xff1673b1);
        colors.setNameColor(0xffffffff);
        colors.setDetailColor(0xffffff66);
        colors.setRewardColor(0xffff8800);
        colors.setOverlayColor(0xff000000);
        OfferBanner banner = new OfferBanner(host, StandIn.APP_ID, StandIn.APP_KEY, 1000,
                AnimationType.ANIMATION_PUSHUP, colors);
        host.setContentView(banner);
        // Robolectric keeps the window's visibility at GONE: the host shows it
        host.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return banner;
    }

    private static BannerView current(OfferBanner banner) {
        return (BannerView) OfferBanner.getFlipper(banner).getCurrentView();
    }

    /** Lets time pass until the banner shows another entry, and returns its name. */
    private static String flip(OfferBanner banner) {
        String before = current(banner).nameTextView.getText().toString();
        // Fails after 20 s of real time. Each round moves device time by 250 ms, a quarter of the
        // interval, and sleeps 5 ms so that HTTP threads can answer.
        long end = System.currentTimeMillis() + 20000;
        while (current(banner).nameTextView.getText().toString().equals(before)) {
            if (System.currentTimeMillis() > end) {
                fail("no flip");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return current(banner).nameTextView.getText().toString();
    }

    private static void touch(View view) {
        // Only ACTION_DOWN at (1, 1) is sent; the tests show that this alone opens the overlay and
        // presses the action button.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
    }

    @Test
    public void bannerFlipsThroughEveryOfferPageByPageAndStartsOver() {
        OfferBanner banner = placeBanner();
        // Before the first flip the default entry is shown, so the first offer appears after one
        // flip.
        assertEquals("云笔记", flip(banner));
        BannerView view = current(banner);
        assertEquals("激活获得10.0个金币", view.rewardTextView.getText().toString());
        assertEquals("随手记录，多端同步", view.detailTextView.getText().toString());
        assertEquals(0xffff8800, view.rewardTextView.getCurrentTextColor());
        // Eleven further offers follow, and then 云笔记 again, so the banner starts over after the
        // last page.
        String[] rest = { "天气通", "掌上书城", "轻音乐", "美拍相机", "出行地图", "象棋大师", "今日新闻", "健身助手",
                "家常菜谱", "随身翻译", "拼图乐园", "云笔记" };
        for (String name : rest) {
            assertEquals(name, flip(banner));
        }
    }

    @Test
    public void screenOffHoldsTheBannerUntilUserPresent() {
        OfferBanner banner = placeBanner();
        assertEquals("云笔记", flip(banner));
        host.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Five intervals of device time pass with no flip while the screen is off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("云笔记", current(banner).nameTextView.getText().toString());
        // User present resumes rotation with the next offer.
        host.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals("天气通", flip(banner));
    }

    @Test
    public void installedAppsArePassedOver() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.weather";
        // With com.example.weather installed, the banner goes from 云笔记 straight to 掌上书城 and leaves
        // out 天气通, which sits between them in the first test.
        shadowOf(host.getPackageManager()).installPackage(installed);
        OfferBanner banner = placeBanner();
        assertEquals("云笔记", flip(banner));
        assertEquals("掌上书城", flip(banner));
    }

    @Test
    public void aDetachedBannerStaysStoppedAndWorksAgainWhenAttachedAgain() {
        OfferBanner banner = placeBanner();
        ViewGroup parent = (ViewGroup) banner.getParent();
        // The detach therefore happens while the first page is still unanswered, so the reply
        // reaches a banner that is already off screen.
        synchronized (server) { // the stand-in answers the first page after the detach
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            parent.removeView(banner);
        }
        // Waits until the reply has been handled, which moves the loop limit away from -1. It then
        // checks that no rotation message with what 1 was queued.
        StandIn.await(() -> OfferBanner.getLoopLimit(banner) != -1);
        assertFalse(OfferBanner.getRotationHandler(banner).hasMessages(1));

        // Reattaching and dispatching visibility again queues rotation, and screen off then
        // removes it.
        parent.addView(banner);
        host.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        assertTrue(OfferBanner.getRotationHandler(banner).hasMessages(1));
        host.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(OfferBanner.getRotationHandler(banner).hasMessages(1));
        parent.removeView(banner);
    }

    @Test
    public void theOverlayHidingAfterScreenOffStartsNoFlipping() {
        OfferBanner banner = placeBanner();
        // Touch shows the overlay. Its timed hide after screen off must not queue a rotation
        // message.
        touch(banner);
        host.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, OfferBanner.getHideView(banner).getVisibility());
        assertFalse(OfferBanner.getRotationHandler(banner).hasMessages(1));
    }

    @Test
    public void theDefaultEntryOffersMoreAppsAndTheOverlayHidesAgain() {
        OfferBanner banner = placeBanner();
        touch(banner);
        View overlay = OfferBanner.getHideView(banner);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("更多应用", OfferBanner.getActionButton(banner).getText().toString());
        // The default entry's button opens an ACTION_VIEW Intent on the more-apps address.
        touch(OfferBanner.getActionButton(banner));
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("http://apps.example/", more.getDataString());

        // The overlay hides on its own within 2000 ms of device time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, overlay.getVisibility());
        // the flipping goes on
        assertEquals("云笔记", flip(banner));
    }

    @Test
    public void earnNowDownloadsTheOfferShown() {
        // The download writes to external storage, so the card is reported as mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OfferBanner banner = placeBanner();
        flip(banner);
        touch(banner);
        assertEquals("立刻赚取", OfferBanner.getActionButton(banner).getText().toString());
        touch(OfferBanner.getActionButton(banner));
        // The id is recorded during the touch itself. The installer Intent appears only after the
        // background download, hence the await.
        assertEquals(101, OfferAppAdapter.installed_App_Id);
        StandIn.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent installer = shadowOf(host).getNextStartedActivity();
        // Matches AppDownloader's naming: the dianjin folder, then the app name plus .apk.
        assertTrue(installer.getData().getPath().endsWith("dianjin/云笔记.apk"));
    }

    @Test
    public void xmlAttributesReachTheBanner() {
        // Initialized with app id 0 and no key. The values checked below come from the banner_host
        // layout's attributes, which replace them in ServiceRequest.
        DianJinPlatform.initialize(host, 0, null);
        host.setContentView(host.getResources().getIdentifier("banner_host", "layout", host.getPackageName()));
        ViewGroup layout = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        OfferBanner banner = (OfferBanner) layout.getChildAt(0);
        assertEquals(7, ServiceRequest.getAppId());
        assertEquals("key-7", ServiceRequest.getAppKey());
        assertEquals(1500, OfferBanner.getInterval(banner));
        assertEquals(0xff102030, ((ColorDrawable) OfferBanner.getBannerA(banner).getBackground()).getColor());
        AnimationSet in = (AnimationSet) OfferBanner.getFlipper(banner).getInAnimation();
        // The in-animation of the transition chosen in XML starts with an alpha fade.
        assertTrue(in.getAnimations().get(0) instanceof AlphaAnimation);
        assertEquals("云笔记", flip(banner));
        assertEquals(0xffffff66, current(banner).detailTextView.getCurrentTextColor());
    }
}
