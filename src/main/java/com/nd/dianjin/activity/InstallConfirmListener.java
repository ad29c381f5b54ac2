/*
 * Positive-button handler of the install dialog. It records the app id, starts AppDownloader on
 * the app's download URL, clears AppManager's package cache, and resets the adapter's clickable
 * and installing flags before dismissing the dialog.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;

import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;

final class InstallConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	private OfferAppAdapter adapter;
	private final AppInfo appInfo;

	InstallConfirmListener(final OfferAppAdapter adapter, final AppInfo appInfo) {
		this.adapter = adapter;
		this.appInfo = appInfo;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int button) {
		// Recorded so the install broadcast can report this app.
		OfferAppAdapter.installed_App_Id = appInfo.getId();
		// The download runs in the background, and the adapter's context hosts its progress dialog
		// and later starts the installer.
		new AppDownloader(adapter.context, appInfo.getName()).execute(appInfo.getDownloadUrl());
		// The next install check reloads the package list.
		AppManager.packageList = null;
		adapter.clickable = true;
		adapter.installing = false;
		dialog.dismiss();
	}
}
