/*
 * Reacts to a press on the banner by acting on the app in the flipper's current view. When the
 * action button reads "立刻赚取", it records the app id, starts a download of the app's URL and clears
 * AppManager.packageList; otherwise it opens a web page in a view intent.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;

/**
 * Banner触摸 监听
 */
final class BannerTouchListener implements View.OnTouchListener {

	private OfferBanner banner;

	private final Context context;

	BannerTouchListener(OfferBanner banner, Context context) {
		this.banner = banner;
		this.context = context;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean result = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			AppInfo appInfo = ((BannerView) OfferBanner.getFlipper(banner).getCurrentView()).getAppInfo();
			if (OfferBanner.getActionButton(banner).getText().equals("立刻赚取")) {
				OfferAppAdapter.installed_App_Id = appInfo.getId();
				new AppDownloader(context, appInfo.getName()).execute(appInfo.getDownloadUrl());
				AppManager.packageList = null;
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://download.example/"));
				banner.getContext().startActivity(intent);
			}

			result = true;
			break;
		}

		// Only ACTION_DOWN returns true, which consumes the gesture so this listener also receives
		// its later events; every other action returns false.
		return result;
	}
}
