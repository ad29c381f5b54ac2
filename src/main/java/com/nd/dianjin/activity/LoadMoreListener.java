/*
 * Handles the reply to a load-more request: on success it stores the list's total, shows up to ten
 * more rows and removes the footer once every row is shown. On error it shows a network toast.
 */
package com.nd.dianjin.activity;

import android.view.View;
import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;

final class LoadMoreListener extends WebServiceListener {
	private OfferAppActivity activity;

	LoadMoreListener(final OfferAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(final int resultCode, final Object objValue) {
		Integer count = (Integer) objValue;
		if (resultCode == DianJinPlatform.DIANJIN_SUCCESS) {
			OfferAppActivity.listEndCount = count;
			// Example: shownCount 20 and count 25 gives 30, which is capped to 25, so the adapter
			// shows 25 rows and the footer is removed below.
			activity.shownCount += 10;
			if (activity.shownCount > OfferAppActivity.listEndCount) {
				activity.shownCount = OfferAppActivity.listEndCount;
			}
			activity.listAppAdapter.setCount(activity.shownCount);
			activity.listAppAdapter.notifyDataSetChanged();
			activity.loadMoreButton.setText("查看更多");
			if (activity.shownCount == OfferAppActivity.listEndCount) {
				activity.listView.removeFooterView(activity.footerLayout);
			}
			if (activity.loadMoreButton != null) {
				activity.loadMoreButton.setVisibility(View.VISIBLE);
			}
		}
		// error
		else if(resultCode == DianJinPlatform.DIANJIN_ERROR){
			Toast.makeText(activity, "网络可能有问题,请检查网络", Toast.LENGTH_SHORT).show();
		}
		// Runs for every result code, so the button is usable again after success, error or any
		// other code.
		activity.loadMoreButton.setEnabled(true);
	}
}
