/*
 * Worker thread that POSTs one framed request to a URL: a fixed header followed by the encrypted
 * body from ServiceRequest. Every path ends in exactly one message to the handler: arg1 0 with the
 * response InputStream, or arg1 1 with ErrorType.Network. ConnectionHandler unpacks that message.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP链接线程
 *
 */
final class HttpRequestThread extends Thread {
    private final String url;
    private final ServiceRequest request;
    private final Handler handler;
    
    HttpRequestThread(String url, ServiceRequest request, Handler handler ) {
        super();
        this.url = url;
        this.request = request;
        this.handler = handler;
    }
    
    @Override
    public final void run() {
        Message message = Message.obtain();
        InputStream in;
        try {
            HttpURLConnection conn = ( HttpURLConnection ) new URL( url ).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // Both connecting and reading time out after 30 seconds. A timeout surfaces as an
            // IOException and is reported as a Network error.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30 * 1000);
            
            // The body is built before the header so its length can be written into it. When
            // getEncryptData returns null, for an act it has no case for, body.length throws and
            // the generic catch reports Network.
            byte[] body = request.getEncryptData();
            DataOutputStream dos = new DataOutputStream( conn.getOutputStream() );
            // 写入版本号
            dos.write(FormatTransfer.toHH(request.getVersion()));
            // 写入加密类型
            dos.writeByte(request.getEncryptionMethod());
            // 插口id
            dos.write(FormatTransfer.toHH(request.getAct()));
            // 包体长度
            dos.write(FormatTransfer.toHH(body.length));
            // 写入sessionid
            dos.write(ServiceRequest.getSessionId());
            // 写入预留
            dos.write(request.getReserve());
            // 写入加密请求包
            dos.write(body);
            dos.flush();
            // Only HTTP 200 counts as success. Any other status is reported as Network, and the
            // status code is not passed on.
            if( conn.getResponseCode() == HttpURLConnection.HTTP_OK ) {
                in = conn.getInputStream();
                message.arg1 = 0;
                // The stream is handed over open, so the handler's thread can read the body.
                message.obj = in;
                dos.close();
            }
            else {
                message.arg1 = 1;
                message.obj = ConnectionWrapper.ErrorType.Network;
                dos.close();
            }
        }
        catch ( IOException e ) {
            e.printStackTrace();
            message.arg1 = 1;
            message.obj = ConnectionWrapper.ErrorType.Network;
        }
        catch ( Exception e ) {
            e.printStackTrace();
            message.arg1 = 1;
            message.obj = ConnectionWrapper.ErrorType.Network;
        }
        // The message is sent outside the try, so the handler hears back on success and on every
        // failure alike.
        handler.sendMessage(message);
    }
}
