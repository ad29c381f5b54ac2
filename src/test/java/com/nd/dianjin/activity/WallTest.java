/*
 * Drives the offer wall as a host app would. openWall asks the platform to show it, builds
 * OfferAppActivity from the intent that call started, and waits until the adapter holds the first
 * page fetched from a local AdServer. Tests build rows through the adapter and press the install
 * button (the row's fourth child) and dialog buttons. They then check texts, toasts, dialogs and
 * started intents. setUp mounts external storage, which the install path needs; one test unmounts
 * it.
 */
package com.nd.dianjin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import adserver.AdServer;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.StandIn;
import com.nd.dianjin.utility.AppDownloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallTest {
    private AdServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the wall as a host does and waits for the first page. */
    private OfferAppActivity openWall() {
        DianJinPlatform.showOfferWall(app, DianJinPlatform.Oriention.PORTRAIT);
        // Takes the intent showOfferWall started on the application, so the activity launches with
        // exactly what that call put in it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        OfferAppActivity wall = Robolectric.buildActivity(OfferAppActivity.class, intent).setup().get();
        StandIn.await(() -> wall.listAppAdapter.getCount() > 0);
        return wall;
    }

    private View row(OfferAppActivity wall, int position) {
        // A null convertView makes the adapter build a fresh row on each call.
        return wall.listAppAdapter.getView(position, null, wall.listView);
    }

    private Button installButton(View row) {
        return (Button) ((android.view.ViewGroup) row).getChildAt(3);
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles the main looper so work the click posts, such as dismissing the dialog, runs
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wallShowsOffersFromTheServerAndLoadsMoreToTheEnd() {
        OfferAppActivity wall = openWall();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, wall.getRequestedOrientation());
        // The first request asks for ten offers; the server holds more, so the load-more footer
        // stays.
        assertEquals(10, wall.listAppAdapter.getCount());
        assertEquals("查看更多", wall.loadMoreButton.getText().toString());

        View first = row(wall, 0);
        // 10001 is the id the row gives its name view and 10000 its icon; the name comes from the
        // first offer in the server's list.
        assertEquals("云笔记", ((TextView) first.findViewById(10001)).getText().toString());
        String line = ((TextView) ((android.view.ViewGroup) first).getChildAt(2)).getText().toString();
        assertTrue(line, line.startsWith("版本2.1 | 3.50M"));
        assertTrue(line, line.contains("安装激活赚取10.0个金币"));
        assertEquals("安装", installButton(first).getText().toString());
        // the stand-in's icon is 64 pixels wide, the placeholder 48
        android.widget.ImageView icon = first.findViewById(10000);
        // The icon loads from the server's /icon/ path after the row is built, so the test waits
        // for the image to change instead of checking at once.
        StandIn.await(() -> icon.getDrawable().getIntrinsicWidth() == 64);

        assertEquals(1, wall.listView.getFooterViewsCount());
        // The second page starts at 10, and the server caps it at its offer count of 12. That adds
        // two rows and leaves nothing more to load, so the footer is removed.
        wall.loadMoreButton.performClick();
        StandIn.await(() -> wall.listAppAdapter.getCount() == 12);
        assertEquals("拼图乐园", ((TextView) row(wall, 11).findViewById(10001)).getText().toString());
        assertEquals(0, wall.listView.getFooterViewsCount());

        // The back button is the first child of the first child of the list's parent, by the
        // layout's order.
        Button back = (Button) ((android.view.ViewGroup) ((android.view.ViewGroup) wall.listView.getParent()).getChildAt(0)).getChildAt(0);
        assertEquals("返回", back.getText().toString());
        back.performClick();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void confirmedInstallDownloadsTheApkAndStartsTheInstaller() throws Exception {
        OfferAppActivity wall = openWall();
        installButton(row(wall, 0)).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装云笔记", shadowOf(dialog).getTitle().toString());
        assertEquals("随手记录，多端同步", shadowOf(dialog).getMessage().toString());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Confirming stores offer 101 in a static field; InstallRewardTest sets this same field in
        // its setup to mimic this step.
        assertEquals(101, OfferAppAdapter.installed_App_Id);
        assertSame(AppDownloader.progressDialog, ShadowDialog.getLatestDialog());
        // The download finishes later, so the test waits until the installer intent has been
        // started.
        StandIn.await(() -> shadowOf(wall).peekNextStartedActivity() != null);
        Intent installer = shadowOf(wall).getNextStartedActivity();
        File apk = new File(Environment.getExternalStorageDirectory(), "dianjin/云笔记.apk");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());
        // The server's /apk/ reply repeats a line naming the offer's package, so this shows the
        // file holds offer 101's download.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("com.example.notes"));
        assertFalse(AppDownloader.progressDialog.isShowing());
    }

    @Test
    public void cancelClosesTheDialogAndTheButtonsWorkAgain() {
        OfferAppActivity wall = openWall();
        installButton(row(wall, 0)).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // a second tap while the dialog is open opens no other dialog
        installButton(row(wall, 1)).performClick();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // After the negative button, the row buttons respond again and open the second offer's
        // dialog.
        installButton(row(wall, 1)).performClick();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装天气通", shadowOf(second).getTitle().toString());
        // back closes it without a button, and the buttons work again
        second.cancel();
        // Lets the cancel handling run before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        installButton(row(wall, 0)).performClick();
        assertEquals("安装云笔记", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void noSdcardOrNoNetworkShowsItsMessageAndOpensNoDialog() {
        OfferAppActivity wall = openWall();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        installButton(row(wall, 0)).performClick();
        assertEquals("sdcard不存在,请插入sdcard后再重试", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A null active network is how the check sees no connection; storage is mounted again so
        // only the network is missing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        installButton(row(wall, 0)).performClick();
        assertEquals("网络可能有问题,请检查网络", ShadowToast.getTextOfLatestToast());
        // Null means neither tap in this test opened an alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anInstalledOfferShowsInstalledAndIsDisabled() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.weather";
        // com.example.weather is the second offer's package, so only row 1 must read as installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        OfferAppActivity wall = openWall();
        Button button = installButton(row(wall, 1));
        assertEquals("已安装", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals("安装", installButton(row(wall, 0)).getText().toString());
    }
}
