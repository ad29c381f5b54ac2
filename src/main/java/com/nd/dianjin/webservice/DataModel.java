/*
 * Shared static state for the SDK, namely the loaded AppInfo list and the server address. It also
 * provides request, which builds a BusinessProcess for the Handler and sends through a
 * ConnectionWrapper.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据中心：已加载的推广应用列表和服务端地址
 */
public class DataModel {
    /**
     * 已加载的推广应用(AppInfo)，推广墙、广告条和安装广播共用
     */
    public static List appInfoList = new ArrayList();
    /**
     * 服务端地址
     */
    public static String serverUrl = "http://127.0.0.1:8080/";

    static void request(Context context, ServiceRequest request, Handler handler) {
        new ConnectionWrapper(new BusinessProcess(context, request, handler)).connect(serverUrl, request);
    }
}
