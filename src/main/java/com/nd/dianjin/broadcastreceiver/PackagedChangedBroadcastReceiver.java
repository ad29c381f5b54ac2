/*
 * Reacts to a package broadcast by finding the launcher activity of the named package and, when
 * that package is the offer recorded as installed, reporting the install before any launch. The
 * report starts a callback chain: ActivationResponseListener requests the reward, and
 * RewardResponseListener starts the prepared intent once the reward succeeds. runApplication reads
 * shared static state, DataModel.appInfoList and OfferAppAdapter.installed_App_Id, and clears a
 * folder on external storage.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.util.Log;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.r.DianjianConst;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.ServiceRequest;

import java.io.File;
import java.util.List;

/**
 * 广播接收类，接收android自带的广播，并处理自动打开的请求。
 */
public class PackagedChangedBroadcastReceiver extends BroadcastReceiver {

	/**
	 * 删除/dianjin下的所有文件
	 */
	public static void deleteFile() {
		// 判断SD卡是否存在，并且具有读写权限
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 获得存储卡的路径
			File sdDir = Environment.getExternalStorageDirectory();
			File file = new File(sdDir + "/dianjin");
			if (file.exists()) {
				File files[] = file.listFiles();
				// Only the folder's direct entries are deleted, not the folder itself; a non-empty
				// subfolder's delete returns false and it stays.
				for (File tempFile : files)
					tempFile.delete();
			}
		}
	}

	/**
	 * 运行指定包名的程序
	 * 
	 * @param packageName
	 *            程序包名
	 */

	public static boolean runApplication(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// 通过getPackageManager()的queryIntentActivities方法遍历
			List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(intent, 0);

			for (ResolveInfo resolveinfo : resolveinfoList) {
				// The first launcher activity of the package wins; if none matches, control falls
				// through to return false.
				if (packageName.equals(resolveinfo.activityInfo.applicationInfo.packageName)) {
					// 第一个参数packageName是包名，第二个参数className是在AndroidMainfest中注册的activity。
					intent.setComponent(new ComponentName(resolveinfo.activityInfo.applicationInfo.packageName,
							resolveinfo.activityInfo.name));
					// Needed because the intent is later started from the receiver's context
					// rather than from an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					for (AppInfo appInfo : (List<AppInfo>) DataModel.appInfoList) {
						if (!appInfo.getKey().equalsIgnoreCase(packageName)) {
							continue;
						}
						// Runs for every matching entry before the id check, so the folder is
						// cleared even when no report is sent.
						deleteFile();

						if (appInfo.getId() == OfferAppAdapter.installed_App_Id) {
							ServiceRequest installRequest = new ServiceRequest(context, packageName);
							installRequest.setInstalledAppId(OfferAppAdapter.installed_App_Id);
							installRequest.setEncryptionMethod(DianJinPlatform.ENCRYPT_3DES);
							installRequest.setAct(DianJinPlatform.INSTALL_COMPLETE);
							// 激活请求发出后，由回调在奖励成功时启动程序
							new RequestHelper().conditionalMonitor(context, installRequest,
									new ActivationResponseListener(context, packageName, intent));
							// False here means the launch is left to the callback chain.
							return false;
						}

					}
					// Reached when a launcher activity exists but no matching entry carries
					// installed_App_Id; nothing is started here.
					return true;
				}
			}
		} catch (Exception e) {
			Log.e("PackagedChangedBroadcastReceiver", DianjianConst.DIANJIN_NORMAL_AUTOOPENFAILURE);
			return false;
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// For a package: URI such as package:com.example.app, the scheme-specific part is the bare
		// name com.example.app.
		runApplication(context, intent.getData().getSchemeSpecificPart());
	}
}
