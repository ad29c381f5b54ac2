/*
 * Starts one HttpRequestThread per connect call and routes its outcome, through a
 * ConnectionHandler, to the ConnectionInterface given at construction, as either a reply
 * InputStream or an ErrorType.
 */
package com.nd.dianjin.webservice;

import java.io.InputStream;

/**
 * 一次HTTP请求：在线程中发送，结果经ConnectionHandler回到调用线程
 */
final class ConnectionWrapper {

    enum ErrorType {
        Network
    }

    interface ConnectionInterface {
        void onResponse(InputStream in);

        void onError(ErrorType type);
    }

    private final ConnectionInterface listener;

    ConnectionWrapper( ConnectionInterface listener ) {
        this.listener = listener;
    }

    final void connect(String url, ServiceRequest request) {
        new HttpRequestThread(url, request, new ConnectionHandler(this, listener)).start();
    }
}
