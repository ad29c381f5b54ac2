/*
 * Merges concurrent app-list requests into one. The first caller sends a 3DES GET_APPLIST request
 * through RequestHelper, and later callers only join the shared listener list that
 * BroadcastListener receives.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.DianJinPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表请求入口：同一时间只发一个列表请求，结果转发给所有等待的监听者
 */
public class RequestAppListGateway {
    static List<WebServiceListener> listeners = new ArrayList<WebServiceListener>();
    /**
     * 1：请求已发出，-1：上次请求失败
     */
    private static int requestState = 0;

    static void setRequestState(int state) {
        requestState = state;
    }

    public static void getAppList(Context context, int start, int pageSize, WebServiceListener listener) {
        // 已有请求在进行中，只需等待它的结果
        boolean waiting = !listeners.isEmpty();
        listeners.add(listener);
        // A joining caller's start and pageSize are not sent; it receives whatever page the
        // request already in flight returns.
        if (waiting) {
            return;
        }
        setRequestState(1);
        ServiceRequest request = new ServiceRequest(context);
        request.setAct(DianJinPlatform.GET_APPLIST);
        request.setEncryptionMethod(DianJinPlatform.ENCRYPT_3DES);
        request.setPageNo(start);
        request.setPageSize(pageSize);
        new RequestHelper().conditionalMonitor(context, request, new BroadcastListener(listeners));
    }
}
