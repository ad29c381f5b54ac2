/*
 * Click handler that finishes the OfferAppActivity it was built with, closing the offer wall.
 */
package com.nd.dianjin.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private OfferAppActivity activity;

	BackClickListener(final OfferAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.finish();
	}
}
