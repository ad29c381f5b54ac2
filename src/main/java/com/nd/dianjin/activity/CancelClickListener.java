package com.nd.dianjin.activity;

import android.content.DialogInterface;

final class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {
	private OfferAppAdapter adapter;

	CancelClickListener(final OfferAppAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final DialogInterface dailog, final int button) {
		// Lets the install buttons open a dialog again after the user cancels.
		adapter.clickable = true;
		dailog.dismiss();
	}
}
