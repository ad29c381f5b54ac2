/*
 * Dialog button handler that ignores which button was pressed and forwards every click to
 * CancelRequestListener.cancelRequest with the listener given at construction.
 */
package com.nd.dianjin.webservice;

import android.content.DialogInterface;

import com.nd.dianjin.webservice.BusinessProcess.CancelRequestListener;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private final CancelRequestListener listener;

    CancelClickListener( CancelRequestListener listener ) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CancelRequestListener.cancelRequest(listener); // 回调接口，在超时或者用户取消等情况下执行取消
    }
}
