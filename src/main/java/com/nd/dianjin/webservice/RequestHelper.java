/*
 * Gates outgoing requests on one process-wide session. Static fields, shared by every helper and
 * by RequestHandler, hold the queued requests, whether a session request is in flight, whether a
 * session is ready and whether the service was unreachable. conditionalMonitor is the entry point.
 * sendRequest wraps each request in a RequestHandler that updates this state when the reply
 * arrives.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.secret.Des3Helper;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 网络链接辅助类
 */
public class RequestHelper {
    /**
     * Declared as HashMap but built as a LinkedHashMap, so replay follows queue order. Keys are
     * ServiceRequest objects compared by identity, so queuing the same request twice keeps one
     * entry with the newer listener.
     */
    static HashMap<ServiceRequest, WebServiceListener> pendingRequests = new LinkedHashMap<ServiceRequest, WebServiceListener>();
    /**
     * True from sending a session request until its reply or a transport failure; it blocks
     * duplicate session requests.
     */
    static boolean act1Sent = false;
    /**
     * Starts true, so the first requests are sent without waiting for a session.
     */
    static boolean sessionReady = true;
    static boolean serviceDown = false;
    byte keyRetryCount = 0; // 请求公钥的重试次数
    
    /**
     * 获取SessionId
     * 获取流程：从服务端获取公钥->客户端的业务请求使用该公钥进行签名和对加密分组进行加密->服务端解析没问题会发送SesionId
     * @param context
     */
    final void requestSession(Context context) {
        ServiceRequest request = new ServiceRequest(context);
        request.setAct(DianJinPlatform.GET_SESSIONID);
        request.setEncryptionMethod(DianJinPlatform.ENCRYPT_NONE);
        // A null listener is allowed here: the GET_SESSIONID branch of RequestHandler never calls
        // it, and the transport-failure branch checks for null.
        conditionalMonitor(context, request, null);
    }
    
    /**
     * 向服务端发送请求
     * @param context
     * @param request
     * @param listener
     */
    final void sendRequest(Context context, ServiceRequest request, WebServiceListener listener) {
        DataModel.request(context, request, new RequestHandler(this, context, request, listener));
    }
    
    /**
     * <p>以下两种情况：</p>
     * <p>Session过期时该请求会被加入等待列表</p>
     * <p>否则正常工作</p>
     * 
     * @param context
     * @param request
     * @param listener
     */
    public void conditionalMonitor(Context context, ServiceRequest request, WebServiceListener listener) {
        // 如果是请求Sessionid的操作，不判断是否已获取到sessionid
        // 如果服务不可用，也不判断是否已获取到sessionid
        // 需要先获取Sessionid，而此次请求为别的操作（先保存，并请求Sessionid）
        if (request.getAct() != DianJinPlatform.GET_SESSIONID && !serviceDown && !sessionReady) {
            pendingRequests.put(request, listener);
            requestSession(context);
        }
        else {
            if (request.getAct() == DianJinPlatform.GET_SESSIONID) {
                if (!act1Sent) {
                    // A fresh 3DES key of length 24 is made just before each session request is
                    // sent, so the login payload carries the new key in its "sign" field.
                    Des3Helper.generateKey(24);
                    sendRequest(context, request, listener);
                    act1Sent = true;
                }
            }
            else {
                sendRequest(context, request, listener);
            }
        }
    }
}
