package com.nd.dianjin.activity;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.NetwrokAssistant;

final class InstallClickListener implements
		android.view.View.OnClickListener {
	private OfferAppAdapter adapter;
	private final AppInfo appInfo;

	InstallClickListener(final OfferAppAdapter adapter,
			final AppInfo appInfo) {
		this.adapter = adapter;
		this.appInfo = appInfo;
	}

	@Override
	public final void onClick(final View v) {
		// Returns for an installed app or while a dialog is open.
		if(AppManager.isAppInstalled(adapter.context, appInfo.getKey()) || !adapter.clickable || adapter.installing){
			return;
		}
		// Set before the checks; each failing check sets it back to true.
		adapter.clickable = false;
		// 1.检测sdCard是否存在
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(adapter.context, "sdcard不存在,请插入sdcard后再重试", Toast.LENGTH_LONG).show();
			adapter.clickable = true;
			return;
		}
		//2.检测网络是否可用
		if(NetwrokAssistant.isNetworkAvailable(adapter.context)){
			adapter.dialog(appInfo);
		}else{
			Toast.makeText(adapter.context, "网络可能有问题,请检查网络", Toast.LENGTH_SHORT).show();
			adapter.clickable = true;
			return;
		}
		// Here clickable is false, so installing stays true while the dialog is shown.
		adapter.installing = !adapter.clickable;
	}
}
