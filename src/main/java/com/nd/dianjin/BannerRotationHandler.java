/*
 * Drives banner rotation through message 1, which this handler reschedules after each step. It
 * walks DataModel.appInfoList by the banner's index, skips installed apps, and puts the next app
 * into the banner view that is not on screen. While the hide view is visible or a download dialog
 * shows, it waits without advancing. At the end of the list it either wraps to 0 or stops.
 */
package com.nd.dianjin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.DataModel;

/**
 * Banner 轮播控制
 */
final class BannerRotationHandler extends Handler {

	private OfferBanner banner;

	BannerRotationHandler(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Past the end of the list, with loop limit 5 and 8 apps the index wraps to 0. With 3
		// apps, or with a limit of -1, rotation stops.
		if (OfferBanner.getIndex(banner) >= DataModel.appInfoList.size()) {
			if (DataModel.appInfoList.size() >= OfferBanner.getLoopLimit(banner) && OfferBanner.getLoopLimit(banner) != -1) {
				// 循环
				OfferBanner.setIndex(banner, 0);
				sendEmptyMessageDelayed(1, OfferBanner.getInterval(banner));
			} else {
				// 达到上限
				OfferBanner.stopRotation(banner);
			}
			return;
		}

		boolean downloading = AppDownloader.progressDialog == null ? false : AppDownloader.progressDialog.isShowing();
		AppInfo appInfo = (AppInfo) DataModel.appInfoList.get(OfferBanner.getIndex(banner));
		if (AppManager.isAppInstalled(banner.getContext(), appInfo.getKey())) {
			OfferBanner.setIndex(banner, OfferBanner.getIndex(banner) + 1);
			// A zero delay moves straight to the next app, so installed apps never take a display
			// slot.
			sendEmptyMessageDelayed(1, 0);
		} else {
			if (OfferBanner.getHideView(banner).getVisibility() != View.VISIBLE && !downloading) {
				// The view not on screen (B when A is current, otherwise A) gets the app before
				// showNext flips to it.
				BannerView nextView = OfferBanner.getFlipper(banner).getCurrentView() == OfferBanner.getBannerA(banner) ? OfferBanner.getBannerB(banner) : OfferBanner.getBannerA(banner);
				nextView.setAppInfo(appInfo, OfferBanner.getColorConfig(banner));
				OfferBanner.getFlipper(banner).showNext();
				OfferBanner.setIndex(banner, OfferBanner.getIndex(banner) + 1);
			}
			sendEmptyMessageDelayed(1, OfferBanner.getInterval(banner));
		}

	}
}
