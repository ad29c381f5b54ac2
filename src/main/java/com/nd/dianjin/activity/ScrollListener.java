/*
 * Copies the index of the first visible row into the activity's initialSelection on every scroll
 * callback; changes of scroll state are ignored.
 */
package com.nd.dianjin.activity;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
	private OfferAppActivity activity;

	ScrollListener(final OfferAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(final AbsListView view,
			final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		this.activity.initialSelection = firstVisibleItem;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
