/*
 * Handles the banner's hide message: it hides the hide view, then drops any queued rotation
 * message 1 and queues a new one after the banner's interval, so rotation resumes after one full
 * delay.
 */
package com.nd.dianjin;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Banner 隐藏控制
 */
final class BannerHideHandler extends Handler {

	private OfferBanner banner;

	BannerHideHandler(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		OfferBanner.getHideView(banner).setVisibility(View.GONE);
		OfferBanner.getRotationHandler(banner).removeMessages(1);
		OfferBanner.getRotationHandler(banner).sendEmptyMessageDelayed(1, OfferBanner.getInterval(banner));
	}
}
