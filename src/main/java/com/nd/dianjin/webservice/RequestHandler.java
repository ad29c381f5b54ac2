/*
 * Runs on the handler's thread after a request finishes and routes the result. message.what
 * separates transport success from failure; arg1 carries the act, arg2 the server status and obj
 * the payload. A session-id reply updates the shared session state in RequestHelper and then
 * either replays or fails every queued request. A business reply is converted to the type its act
 * expects and passed to the listener. An expired session queues the request and asks for a new
 * session, and a transport failure marks the service as down.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.dianjin.DianJinPlatform;

import org.json.JSONObject;

import java.util.Map.Entry;

/**
 * 请求Handler
 * 1、接受请求后结果后 其它操作
 *
 */
final class RequestHandler extends Handler {
    private final Context context;
    private final WebServiceListener listener;

    /**
     * The request this handler was created for. It is re-queued unchanged when the server reports
     * that the session expired.
     */
    private final ServiceRequest request;
    /**
     * requestSession on this helper creates the next handler with the same helper, which is how
     * keyRetryCount carries across session attempts.
     */
    private RequestHelper helper;

    RequestHandler( RequestHelper helper, Context context, ServiceRequest request, WebServiceListener listener ) {
        this.helper = helper;
        this.context = context;
        this.request = request;
        this.listener = listener;
    }

    /**
     * 1、根据传递的Act,对获取到的数据进行解析
     * 2、更新公钥
     * 3、更新SessionID
     */
    @Override
    public final void handleMessage( Message message ) {
        int act = message.arg1;
        JSONObject jsonObj = null;
        String value = null;
        Float balance = null;
        Integer action = null;
        
        // 1:请求成功
        if ( message.what == BusinessProcess.SUCCESS ) {
            // Any answered request clears serviceDown, so conditionalMonitor goes back to holding
            // requests until sessionReady is true.
            RequestHelper.serviceDown = false;
            switch ( act ) {
                case DianJinPlatform.GET_SESSIONID:
                    // 获取SessionId的请求，重置成false
                    RequestHelper.act1Sent = false;
                    // act1Sent was cleared just before this, so requestSession below can send
                    // again; conditionalMonitor skips session requests while the flag is set.
                    try {
                        if ( message.arg2 != DianJinPlatform.DIANJIN_INVALID_PUBLICKEY ) {
                            // 状态失败，没有在错误处理的基础上加入对ServerDown的捕获，所以此处的操作与服务器上的判定稍有不同
                            // 业务错误，没有保存的请求，通知监听器，视为SessionId请求做失败处理，同时放弃之前保存的请求
                            if ( message.arg2 != DianJinPlatform.DIANJIN_SUCCESS ) {
                                // Any status other than success or invalid key fails every queued
                                // request with that status, and the queue is dropped.
                                for (Entry<ServiceRequest, WebServiceListener> req : RequestHelper.pendingRequests
                                        .entrySet()) {
                                    req.getValue().onResponse(message.arg2, null);
                                }
                                RequestHelper.pendingRequests.clear();
                                break;
                            }
                            // 业务正确，有保存的请求，设置session可用，重发请求
                            else {
                                jsonObj = new JSONObject(( String ) message.obj);
                                // The id is copied into a fixed 32-byte buffer. A shorter id
                                // leaves trailing zero bytes; a longer one makes arraycopy throw,
                                // and the catch below fails all queued requests with
                                // DIANJIN_ERROR.
                                byte[] sessionTmp = new byte[32];
                                value = jsonObj.optString("sessionid");
                                System.arraycopy(value.getBytes(), 0, sessionTmp, 0, value.getBytes().length);
                                ServiceRequest.setSessionId(sessionTmp);
                                RequestHelper.sessionReady = true;
                                // A working session resets the public-key retry budget.
                                helper.keyRetryCount = 0;
                                for (Entry<ServiceRequest, WebServiceListener> req : RequestHelper.pendingRequests
                                        .entrySet()) {
                                    // Replayed requests go straight to sendRequest, in the order
                                    // they were queued, because pendingRequests is a
                                    // LinkedHashMap. New requests pass conditionalMonitor because
                                    // sessionReady is now true.
                                    helper.sendRequest(context, req.getKey(), req.getValue());
                                }
                                RequestHelper.pendingRequests.clear();
                                break;
                            }
                        }
                        // 公钥已更新，保存公钥并重新请求session
                        else {
                            // 3次重试仍然失败，说明网络不稳定或者服务不可用，直接放弃该请求
                            if ( helper.keyRetryCount < 3 ) {
                                // 先公钥保存
                                try {
                                    // The reply carries a new public key. It is stored under
                                    // preferences "publickey", key "key", where
                                    // ServiceRequest.encryptLoginPayload reads the modulus on the
                                    // next session request.
                                    jsonObj = new JSONObject(( String ) message.obj);
                                    SharedPreferences sharedPreferences = context.getSharedPreferences(
                                            "publickey", 0 );
                                    Editor editor = sharedPreferences.edit();
                                    editor.putString( "key", jsonObj.optString("publickey"));
                                    editor.commit();
                                }
                                catch ( Exception e ) {
                                    Log.e("RequestHelper", "savePublicKey JSON Parse Error");
                                }
                                // Example: with keyRetryCount at 0, 1 and 2, each reply saves the
                                // key and requests a new session. The reply that arrives with the
                                // count at 3 fails the queue and resets the count to 0, so there
                                // are three retries at most.
                                helper.requestSession(context);
                                helper.keyRetryCount++;
                            }
                            else {
                                helper.keyRetryCount = 0;
                                for (Entry<ServiceRequest, WebServiceListener> req : RequestHelper.pendingRequests
                                        .entrySet()) {
                                    req.getValue().onResponse(message.arg2, null);
                                }
                                RequestHelper.pendingRequests.clear();
                            }
                        }
                    }
                    catch ( Exception e ) {
                        Log.e("RequestHelper", "handleSessionIdResponse Exception");
                        // session无法解析或过长，放弃等待中的请求
                        for (Entry<ServiceRequest, WebServiceListener> req : RequestHelper.pendingRequests
                                .entrySet()) {
                            req.getValue().onResponse(DianJinPlatform.DIANJIN_ERROR, null);
                        }
                        RequestHelper.pendingRequests.clear();
                    }
                    break;
                case DianJinPlatform.GET_APPLIST:
                case DianJinPlatform.INSTALL_COMPLETE:
                case DianJinPlatform.GET_REWARD:
                case DianJinPlatform.GET_BALANCE:
                case DianJinPlatform.CONSUMPTION:
                    if ( message.arg2 == DianJinPlatform.DIANJIN_SUCCESS ) {
                        // An empty payload still counts as success, with null as the result for
                        // every act.
                        if ( message.obj == null || message.obj.equals("") ) {
                            listener.onResponse(DianJinPlatform.DIANJIN_SUCCESS, null);
                        }
                        else {
                            switch ( message.arg1 ) {
                                // 应用列表
                                case DianJinPlatform.GET_APPLIST:
                                    // obj is passed through unchanged, whatever type the sender
                                    // put in it.
                                    listener.onResponse(DianJinPlatform.DIANJIN_SUCCESS, message.obj);
                                    break;
                                case DianJinPlatform.INSTALL_COMPLETE:
                                case DianJinPlatform.GET_REWARD:
                                    // The payload is read as a decimal integer string, for example
                                    // "50" gives 50.
                                    listener.onResponse(DianJinPlatform.DIANJIN_SUCCESS, Integer.valueOf(( String ) message.obj));
                                    break;
                                case DianJinPlatform.GET_BALANCE:
                                    try {
                                        // Example: {"balance":"12.5"} gives 12.5f. A missing key
                                        // makes optString return "", Float.valueOf fails, and null
                                        // is still reported with DIANJIN_SUCCESS.
                                        jsonObj = new JSONObject(( String ) message.obj);
                                        value = jsonObj.optString("balance");
                                        balance = Float.valueOf(value);
                                    }
                                    catch ( Exception e ) {
                                        balance = null;
                                        Log.e("RequestHelper", "getBalance JSON Parse Error");
                                    }
                                    listener.onResponse(DianJinPlatform.DIANJIN_SUCCESS, balance);
                                    break;
                                case DianJinPlatform.CONSUMPTION:
                                    try {
                                        jsonObj = new JSONObject(( String ) message.obj);
                                        // Same pattern for consumption: the "action" field is
                                        // parsed as an Integer, and the result is null when the
                                        // field is absent or not numeric.
                                        value = jsonObj.optString("action");
                                        action = Integer.valueOf(value);
                                    }
                                    catch ( Exception e ) {
                                        action = null;
                                        Log.e("RequestHelper", "Consumption JSON Parse Error");
                                    }
                                    listener.onResponse(DianJinPlatform.DIANJIN_SUCCESS, action);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // 如果请求失败,保存请求，并且发送获取SessionId的请求
                    else if ( message.arg2 == DianJinPlatform.DIANJIN_SESSION_EXPIRE ) {
                        // Marks the session as stale, so later requests queue in
                        // conditionalMonitor instead of going out with the old id. This request
                        // keeps its listener and is replayed once a new session arrives.
                        RequestHelper.sessionReady = false;
                        RequestHelper.pendingRequests.put(request, listener);
                        // If a session request is already in flight, act1Sent is set and this call
                        // sends nothing; the queued request waits for that reply.
                        helper.requestSession(context);
                    }
                    else {
                        if ( listener != null ) {
                            // Other business errors reach the listener with the server status and
                            // no payload.
                            listener.onResponse(message.arg2, null);
                        }
                        else {
                            Log.e("RequestHelper", "Except GET_SESSIONID handle");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // 请求失败
        else {
            if ( listener != null ) {
                Log.i("RequestHelper", "Unknown act");
                // A transport failure is reported as DIANJIN_ERROR, whatever the act.
                listener.onResponse(DianJinPlatform.DIANJIN_ERROR, null);
            }
            // 服务不可用，重置标志位，避免在无效请求的基础上，产生更多无效请求
            RequestHelper.serviceDown = true;
            // With serviceDown set, conditionalMonitor sends new requests directly even without a
            // session. Clearing act1Sent lets the next session request go out.
            RequestHelper.act1Sent = false;
        }
    }
}
