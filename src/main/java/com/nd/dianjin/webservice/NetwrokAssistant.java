/*
 * Reports whether the active network is connected. A missing ConnectivityManager and the absence
 * of an active network both give false.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public class NetwrokAssistant {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectMgr = ( ConnectivityManager ) context
                .getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo info = connectMgr == null ? null : connectMgr.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
