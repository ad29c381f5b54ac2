/*
 * Fans one response out to every listener registered on RequestAppListGateway and sets the
 * gateway's request state to -1 on any non-zero error type. It then empties the list handed to its
 * constructor.
 */
package com.nd.dianjin.webservice;

import java.util.List;

/**
 * 广播转发接口
 *
 */
final class BroadcastListener extends WebServiceListener {
    private final List listeners;

    /**
     * 
     * @param aList 监听列表
     */
    BroadcastListener( List<WebServiceListener> aList ) {
        this.listeners = aList;
    }

    /**
     * (arg1: 错误类型; arg2: 返回值)
     */
    @Override
    public final void onResponse(int errorType, Object returnObj) {

        if (errorType != 0) {
            RequestAppListGateway.setRequestState( -1 );
        }
        
        for (int i = 0; i < RequestAppListGateway.listeners.size(); i++) {
            RequestAppListGateway.listeners.get(i).onResponse(errorType, returnObj);
        }
        
        this.listeners.clear();
    }
}
