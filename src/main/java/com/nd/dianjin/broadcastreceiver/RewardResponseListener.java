/*
 * Handles the reply to the reward request sent by ActivationResponseListener. Only a success code
 * shows the reward toast and starts the launch intent from runApplication; every other code just
 * shows a toast, and the app is not opened.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.r.DianjianConst;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * 自动启动时的回调类，执行奖励操作
 */
final class RewardResponseListener extends WebServiceListener {

	private final Context context;
	/**
	 * The intent already targets the launcher activity and carries FLAG_ACTIVITY_NEW_TASK, so it
	 * can be started from the receiver's context.
	 */
	private final Intent intent;

	RewardResponseListener(ActivationResponseListener activationResponseListener, Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	@Override
	public final void onResponse(int errorCode, Object result) {
		if (errorCode == DianJinPlatform.DIANJIN_SUCCESS) {
			Toast.makeText(context, DianjianConst.DIANJIN_REWARD_SUCCESS, Toast.LENGTH_SHORT).show();
			context.startActivity(intent);
		} else if (errorCode == DianJinPlatform.DIANJIN_DUPLICATE_ACTIVATION) {
			Toast.makeText(context, DianjianConst.DIANJIN_DUPLICATION_ACTIVITION, Toast.LENGTH_SHORT).show();
		} else if (errorCode == DianJinPlatform.DIANJIN_REPORT_ACTIVATION_FAILURE) {
			Toast.makeText(context, DianjianConst.DIANJIN_INSTALL_FAILURE, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, DianjianConst.DIANJIN_UNKNOW_ERROR + errorCode, Toast.LENGTH_SHORT).show();
		}
	}

}
