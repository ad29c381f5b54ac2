/*
 * Tracks one progress dialog for a BusinessProcess. show and dismiss only flip the visible flag
 * and post a task to the process handler, so the dialog is built and removed on that handler's
 * thread, in call order.
 */
package com.nd.dianjin.webservice;

import android.app.ProgressDialog;

import com.nd.dianjin.webservice.BusinessProcess.CancelRequestListener;

/** 
 * 显示对话框持有者
 *
 */
final class DialogHolder {
    final BusinessProcess process;
    ProgressDialog dialog;
    boolean visible;
    CancelRequestListener cancelListener;
    
    /**
     * 
     * 
     * @param process
     * @param listener 回调接口，在超时或者用户取消等情况下执行取消
     */
    DialogHolder( BusinessProcess process, CancelRequestListener listener ) {
        this.process = process;
        this.dialog = null;
        this.visible = false;
        this.cancelListener = listener;
    }

    final void show() {
        // The flag is set before posting so that a dismiss issued before this show task runs stops
        // the dialog from appearing, because ShowDialogTask checks the flag when it runs.
        visible = true;
        process.handler.post(new ShowDialogTask(this));
    }

    final void dismiss() {
        visible = false;
        process.handler.post(new DismissDialogTask(this));
    }
}
