/*
 * Callback base for one typed web-service result.
 */
package com.nd.dianjin.webservice;

/**
 * 请求结果回调：responseCode为0表示成功，其它为服务端错误码，-1为网络错误
 */
public abstract class WebServiceListener<T> {

    public abstract void onResponse(int responseCode, T t);
}
