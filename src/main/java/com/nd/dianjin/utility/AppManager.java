/*
 * Answers whether a package is installed, using a static cache of installed package names. The
 * cache is filled on first use and again after a caller sets packageList to null, as
 * InstallConfirmListener does.
 */
package com.nd.dianjin.utility;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装应用检查
 */
public class AppManager {
	/**
	 * 已安装应用的包名缓存；置为null后，下次检查时重新读取
	 */
	public static List<String> packageList;

	public static boolean isAppInstalled(Context context, String packageName) {
		if (packageList == null) {
			List<String> names = new ArrayList<String>();
			for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
				names.add(info.packageName);
			}
			packageList = names;
		}
		return packageList.contains(packageName);
	}
}
