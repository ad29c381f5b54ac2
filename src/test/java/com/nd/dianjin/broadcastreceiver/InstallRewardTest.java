/*
 * Checks what follows once an offered package is installed. setUp starts a local AdServer, fetches
 * the first page of offers through the gateway, and sets installed_App_Id to 101, as confirming an
 * install on the wall does. install() adds the package with a launcher activity to the shadow
 * package manager and calls added(). added() builds each receiver the manifest declares for
 * PACKAGE_ADDED and calls onReceive directly. The server keeps install reports and rewards per
 * IMEI and offer, so outcomes show up as toasts, launched activities and the balance.
 */
package com.nd.dianjin.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import adserver.AdServer;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.StandIn;
import com.nd.dianjin.StandIn.Answer;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.webservice.RequestAppListGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InstallRewardTest {
    private AdServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the offers shown on the wall, and the one downloaded from it
        Answer<Integer> page = new Answer<Integer>();
        // Offset 0 and length 10 request the wall's first page, which includes the notes and
        // weather offers used below.
        RequestAppListGateway.getAppList(app, 0, 10, page);
        page.await();
        OfferAppAdapter.installed_App_Id = 101;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Android installs the package, with a launcher activity, and sends PACKAGE_ADDED. */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher filter lets a launch intent resolve for the package; the reward test
        // expects Main to be started.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        added(packageName);
    }

    /**
     * Delivers PACKAGE_ADDED to the receiver that the manifest declares for it, as Android does
     * (Robolectric's own delivery ignores the filter's data scheme).
     */
    private void added(String packageName) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        // Resolving through the package manager applies the manifest filter, package scheme
        // included.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                        .onReceive(app, intent);
            } catch (ReflectiveOperationException e) {
                // A receiver that cannot be built fails the test.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void installedOfferIsReportedRewardedAndStarted() throws Exception {
        // The file sits where the wall saves a download; the reward flow must delete it.
        File apk = new File(Environment.getExternalStorageDirectory(), "dianjin/云笔记.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        install("com.example.notes");
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取奖励成功", ShadowToast.getTextOfLatestToast());
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());
        assertFalse(apk.exists());

        Answer<Float> balance = new Answer<Float>();
        DianJinPlatform.getBalance(app, balance);
        // The offer's money is 10 and the device began with no balance, so the server now holds
        // 10.
        assertEquals(10f, balance.await().value, 0.001f);
    }

    @Test
    public void aSecondInstallOfTheSameOfferIsNotRewarded() {
        install("com.example.notes");
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Clearing started activities and toasts keeps the first install's results from satisfying
        // the checks below.
        shadowOf(app).clearNextStartedActivities();
        ShadowToast.reset();

        // The server already holds this IMEI and offer in its install set, so a repeated report is
        // refused.
        install("com.example.notes");
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("本手机已安装过该应用，不再奖励！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anotherPackageSendsNoReport() {
        install("com.example.weather");
        // One second of looper time lets any work the broadcast posted finish before the id
        // changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // had 102 been reported, its report now would be a duplicate
        OfferAppAdapter.installed_App_Id = 102;
        added("com.example.weather");
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The success toast shows the server took this report as the first one for 102.
        assertEquals("获取奖励成功", ShadowToast.getTextOfLatestToast());
    }
}
