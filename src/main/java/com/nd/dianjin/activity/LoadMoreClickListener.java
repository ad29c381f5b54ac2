/*
 * Disables the load-more button before asking the activity for the next rows; LoadMoreListener
 * enables it again when the reply arrives.
 */
package com.nd.dianjin.activity;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
	private OfferAppActivity activity;

	LoadMoreClickListener(final OfferAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.loadMoreButton.setEnabled(false);
		activity.loadMore();
	}
}
