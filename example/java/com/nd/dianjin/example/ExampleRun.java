/*
 * Drives the example host end to end under Robolectric against a local AdServer and prints what
 * each screen shows. run first points DataModel.serverUrl at the server and sets up the device
 * (phone permission, device id, mounted storage), then starts HostActivity. It then walks the
 * banner, the offer wall and its load-more, the install dialog and download, a package install,
 * and the balance and consume buttons, in that order. Each step acts through click, which presses
 * a TextView found by its label and drains the main looper. It then waits in await, which advances
 * Robolectric's clock and sleeps so that background network threads can answer.
 */
package com.nd.dianjin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import adserver.AdServer;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.webservice.DataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Starts the stand-in ad server and the example host under Robolectric (the device), uses it as a
 * person would and prints what the screen shows at each step. Run by `mvn -Pexample test`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void run() throws Exception {
		AdServer server = new AdServer(0, 1, "demo-key", new File("stubs"));
		// This must come before HostActivity is built, because DataModel.request reads this static
		// field on every send; requests made during setup would otherwise go to the default
		// address.
		DataModel.serverUrl = server.url();
		System.out.println("ad server stand-in at " + server.url());
		// the device: a phone id, a mounted sdcard
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		// Set before the host starts, so that code reading the telephony service during setup sees
		// a device id. The download later writes under external storage, which is reported as
		// mounted.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000009");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		// Robolectric leaves the window's visibility at GONE, and dispatching VISIBLE lets the
		// banner start rotating.
		host.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		View root = host.getWindow().getDecorView();

		ViewAnimator flipper = (ViewAnimator) find(root, v -> v instanceof ViewAnimator);
		// Keeps the current entry's text under id 10004 and waits until the shown text differs, so
		// the printed banner carries loaded data and not the first entry shown.
		String before = text(flipper.getCurrentView(), 10004);
		await(() -> !text(flipper.getCurrentView(), 10004).equals(before));
		BannerView offer = (BannerView) flipper.getCurrentView();
		System.out.println("== banner: " + offer.nameTextView.getText() + " | " + offer.rewardTextView.getText()
				+ " | " + offer.detailTextView.getText());

		click(root, "推广墙");
		// Robolectric records the Intent passed to startActivity without launching it, so the wall
		// is built from that recorded Intent.
		OfferAppActivity wall = Robolectric.buildActivity(OfferAppActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		await(() -> wall.listAppAdapter.getCount() > 0);
		System.out.println("== offer wall, first page:");
		printRows(wall, 0);
		int shown = wall.listAppAdapter.getCount();
		// the list's footer holds the load-more button
		ListView list = (ListView) find(wall.getWindow().getDecorView(), v -> v instanceof ListView);
		// The footer is the ListView adapter's last position, and getView on it returns the view
		// that holds the 查看更多 button.
		click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "查看更多");
		// shown was taken before the click, so this waits for the second page's rows, and
		// printRows below prints only those.
		await(() -> wall.listAppAdapter.getCount() > shown);
		System.out.println("== offer wall, after 查看更多:");
		printRows(wall, shown);

		View row = wall.listAppAdapter.getView(0, null, null);
		click(row, "安装");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("== dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage());
		// The positive button starts the download. The installer Intent appears only after that
		// finishes on a background thread, hence the await.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(wall).peekNextStartedActivity() != null);
		System.out.println("== installer started on " + shadowOf(wall).getNextStartedActivity().getData().getPath());

		// the device installs the app and tells the SDK's receiver
		install("com.example.notes");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		wall.finish();

		// Balance, then a 5-coin consume, then balance again, so the output shows the balance
		// before and after consuming.
		for (String button : new String[] { "查询余额", "消费5金币", "查询余额" }) {
			TextView status = host.status;
			status.setText("");
			click(root, button);
			await(() -> status.getText().length() > 0);
			System.out.println("== " + button + ": " + status.getText());
		}
		server.stop();
	}

	/**
	 * Prints rows from index from up to the adapter's current end: the text under id 10001, child
	 * 2 with its line breaks turned into separators, and child 3.
	 */
	private static void printRows(OfferAppActivity wall, int from) {
		for (int i = from; i < wall.listAppAdapter.getCount(); i++) {
			ViewGroup row = (ViewGroup) wall.listAppAdapter.getView(i, null, null);
			System.out.println("  " + text(row, 10001) + " | " + ((TextView) row.getChildAt(2)).getText().toString()
					.replace("\n", " | ") + " | " + ((TextView) row.getChildAt(3)).getText());
		}
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		// to the receiver that the manifest declares (Robolectric's delivery ignores the data scheme)
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		// Each matching receiver is created by reflection through its no-argument constructor and
		// called directly. Any reflection failure stops the run as an IllegalStateException.
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
			try {
				((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor()
						.newInstance()).onReceive(app, added);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * A missing label makes find return null, and the click then throws NullPointerException.
	 * Idling runs all main-looper work that is due.
	 */
	private static void click(View root, String label) {
		find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(label)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pre-order depth-first search: it tests the view itself, then each child subtree from left to
	 * right, and returns the first match or null.
	 */
	private static View find(View view, Predicate<View> wanted) {
		if (wanted.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), wanted);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Lets the device's time and the network go on until the condition holds. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// The limit is 30 s of real time. Each round advances device time by 100 ms and sleeps 10
		// ms so that HTTP threads can deliver; a condition that never holds throws
		// IllegalStateException.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("no answer in time");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}
}
