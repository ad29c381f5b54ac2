/*
 * Runnable posted by DialogHolder.show. It creates and shows a progress dialog with the process
 * message and cancel listener, but only if the holder is still marked visible.
 */
package com.nd.dianjin.webservice;

final class ShowDialogTask implements Runnable {
    private DialogHolder holder;
    
    ShowDialogTask( DialogHolder aHolder ) {
        this.holder = aHolder;
    }

    @Override
    public final void run() {
        if ( holder.visible ) {
            // A new dialog is created on each run and stored in the holder, so DismissDialogTask
            // can close it.
            holder.dialog = BusinessProcess.createProgressDialog(BusinessProcess.context,
                holder.process.progressMessage,
                holder.cancelListener   //回调接口，在超时或者用户取消等情况下执行取消
            );
            holder.dialog.show();
        }
    }
}
