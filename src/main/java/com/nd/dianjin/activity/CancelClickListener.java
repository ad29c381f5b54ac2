/*
 * Puts the adapter's install flags back to idle when the install dialog's cancel button is pressed
 * or the dialog is cancelled, so install buttons respond again.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;

final class CancelClickListener implements
		android.content.DialogInterface.OnClickListener, android.content.DialogInterface.OnCancelListener {
	private OfferAppAdapter adapter;

	CancelClickListener(final OfferAppAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int button) {
		adapter.clickable = true;
		adapter.installing = false;
		// onClick must dismiss the dialog itself; onCancel needs no dismiss because the dialog is
		// already closing.
		dialog.dismiss();
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		// Back or a touch outside closes the dialog without a button.
		adapter.clickable = true;
		adapter.installing = false;
	}
}
