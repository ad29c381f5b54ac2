/*
 * Delivers the outcome posted by HttpRequestThread on this handler's thread. When arg1 is 0, obj
 * is the response InputStream and goes to onResponse; any other value means obj is an ErrorType
 * for onError.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.webservice.ConnectionWrapper.ConnectionInterface;
import com.nd.dianjin.webservice.ConnectionWrapper.ErrorType;

import java.io.InputStream;

/**
 * HTTP链接相应操作公共Handler
 *
 */
final class ConnectionHandler extends Handler {
    private final ConnectionInterface listener;
    
    /** 
     * 链接处理接口。
     * @param httpCon
     * @param listener 链接回调接口
     */
    ConnectionHandler( ConnectionWrapper httpCon , ConnectionInterface listener ) {
        this.listener = listener;
    }

    @Override
    public final void handleMessage( Message message ) {
        if ( message.arg1 == 0 ) {
            // The listener reads the stream here, because the worker thread passes it on unread.
            listener.onResponse(( InputStream ) message.obj);
        }
        else {
            listener.onError(( ErrorType ) message.obj);
        }
    }
}
