/*
 * Runnable posted by DialogHolder.dismiss that closes the holder's current dialog, and does
 * nothing if no dialog has been created yet.
 */
package com.nd.dianjin.webservice;

/** 
 * 去除对话框的任务
 */
final class DismissDialogTask implements Runnable {
    private DialogHolder holder;
    DismissDialogTask( DialogHolder aHolder ) {
        this.holder = aHolder;
    }

    @Override
    public final void run() {
        if ( holder.dialog != null ) {
            holder.dialog.dismiss();
        }
    }
}
