/*
 * Handles the server's reply to the install-complete report: on success it sends a 3DES-encrypted
 * reward request for the same package and passes the launch intent to RewardResponseListener,
 * which opens the app only if that second request also succeeds. Any other code shows a short
 * toast and ends the chain, so the app is not opened.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.r.DianjianConst;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.ServiceRequest;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * 程序运行中自动启动的回调类，执行激活操作
 */

final class ActivationResponseListener extends WebServiceListener {

	private final Context context;
	private final String packageName;
	/**
	 * Launch intent built by runApplication; it is only passed on here, never started.
	 */
	private final Intent intent;

	ActivationResponseListener(Context context, String packageName, Intent intent) {
		this.context = context;
		this.packageName = packageName;
		this.intent = intent;
	}

	@Override
	public final void onResponse(int errorCode, Object result) {
		if (errorCode == DianJinPlatform.DIANJIN_SUCCESS) {
			ServiceRequest rewardRequest = new ServiceRequest(context, packageName);
			rewardRequest.setEncryptionMethod(DianJinPlatform.ENCRYPT_3DES);
			rewardRequest.setAct(DianJinPlatform.GET_REWARD);
			rewardRequest.setUniquePackage(packageName);
			new RequestHelper().conditionalMonitor(context, rewardRequest, new RewardResponseListener(this,
					context, intent));
		} else if (errorCode == DianJinPlatform.DIANJIN_DUPLICATE_INSTALL) {
			Toast.makeText(context, DianjianConst.DIANJIN_DUPLICATION_INSTALL, Toast.LENGTH_SHORT).show();
		} else if (errorCode == DianJinPlatform.DIANJIN_REPORT_INSTALL_FAILURE) {
			Toast.makeText(context, DianjianConst.DIANJIN_ACTIVITION_FAILURE, Toast.LENGTH_SHORT).show();
		} else {
			// Unmatched codes are appended to the message, so code 7 shows the unknown-error text
			// followed by 7.
			Toast.makeText(context, DianjianConst.DIANJIN_UNKNOW_ERROR + errorCode, Toast.LENGTH_SHORT).show();
		}
	}

}
