/*
 * Turns one server reply into a Message for the requester's Handler. onResponse reads the 64-byte
 * header and the body and decrypts the body when it is flagged. A successful app-list reply goes
 * to AppListResponseListener, and any other reply is sent with its act and error code. Read and
 * decrypt failures, and failures reported through errorListener, reach onError, which sends the
 * ErrorType. A shared CancelRequestListener suppresses replies after the user cancels.
 */
package com.nd.dianjin.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.r.DianjianConst;
import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.webservice.ConnectionWrapper.ConnectionInterface;
import com.nd.dianjin.webservice.ConnectionWrapper.ErrorType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 一次请求的应答处理：读取回包，解密包体，以Message交给请求的Handler
 * (what: SUCCESS; arg1: 协议号; arg2: 服务端错误码; obj: 包体文本)。
 * 回包头64字节，高字节在前：版本号2、加密标志1、协议号2、错误码4、包体长度4、预留51；
 * 加密标志为2时包体是3DES加密后的Base64文本。
 */
final class BusinessProcess implements ConnectionInterface {
    static final int SUCCESS = 1;
    private static final int HEADER_LENGTH = 64;
    /**
     * Static, so each new instance overwrites it; it holds the context of the most recently
     * constructed request.
     */
    static Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    final String progressMessage = DianjianConst.DIANJIN_NORMAL_LOADING;
    private final Handler replyHandler;
    /**
     * One flag per request, handed to DialogHolder and to AppListResponseListener, so a cancel
     * reaches both paths.
     */
    private final CancelRequestListener cancelListener = new CancelRequestListener();
    private final DialogHolder dialogHolder;
    /**
     * Lets nested listeners send failures back into onError, which dismisses the dialog and
     * notifies the requester.
     */
    private final ErrorResponseListener errorListener = new ErrorResponseListener() {
        @Override
        public void onErrorResponse(ErrorType type) {
            onError(type);
        }
    };

    BusinessProcess( Context context, ServiceRequest request, Handler replyHandler ) {
        BusinessProcess.context = context;
        this.replyHandler = replyHandler;
        dialogHolder = new DialogHolder(this, cancelListener);
        // 查询余额和消费由用户发起，请求期间显示可取消的等待对话框
        if ( context instanceof Activity && request.getAct() >= DianJinPlatform.GET_BALANCE ) {
            dialogHolder.show();
        }
    }

    @Override
    public void onResponse(InputStream in) {
        // Dismissed first, so the dialog closes whatever the reply holds.
        dialogHolder.dismiss();
        ServiceResponse response = new ServiceResponse();
        String body;
        try {
            DataInputStream dis = new DataInputStream(in);
            dis.readShort(); // 版本号
            response.setEncryptionMethod(dis.readByte());
            response.setAct(dis.readShort());
            response.setResponErrorCode(dis.readInt());
            response.setPackageBodyLength(dis.readInt());
            // The header fields read so far total 2+1+2+4+4 = 13 bytes, which leaves 51 reserved
            // bytes to reach 64.
            byte[] reserve = new byte[HEADER_LENGTH - 13];
            dis.readFully(reserve);
            response.setReserve(reserve);
            // A short stream makes readFully throw EOFException, and a negative length fails the
            // allocation; the catch below turns both into a network error.
            byte[] data = new byte[response.getPackageBodyLength()];
            dis.readFully(data);
            dis.close();
            if ( response.getEncryptionMethod() == DianJinPlatform.ENCRYPT_3DES ) {
                // An encrypted body is Base64 text of the 3DES output, so it is decoded to bytes
                // before decrypting and read as UTF-8 after.
                data = Des3Helper.Des3Decrypt(Base64Helper.decode(new String(data, "UTF-8")));
            }
            body = new String(data, "UTF-8");
        }
        catch ( Exception e ) {
            onError(ErrorType.Network);
            return;
        }
        // App-list errors and every other act fall through to a plain Message, with the server
        // error code in arg2.
        if ( response.getAct() == DianJinPlatform.GET_APPLIST && response.getResponErrorCode() == DianJinPlatform.DIANJIN_SUCCESS ) {
            new AppListResponseListener(errorListener, cancelListener, replyHandler).onResponse(body);
        }
        else if ( !cancelListener.cancelled ) {
            Message message = Message.obtain();
            message.what = SUCCESS;
            message.arg1 = response.getAct();
            message.arg2 = response.getResponErrorCode();
            message.obj = body;
            sendSuccessMessage(replyHandler, message);
        }
    }

    @Override
    public void onError(ErrorType type) {
        dialogHolder.dismiss();
        // After a cancel nothing is sent, so the requester gets no reply for that request.
        if ( !cancelListener.cancelled ) {
            // what不是SUCCESS，按网络错误处理
            Message message = Message.obtain();
            message.obj = type;
            replyHandler.sendMessage(message);
        }
    }

    static void sendSuccessMessage(Handler handler, Message message) {
        handler.sendMessage(message);
    }

    /**
     * Back cannot dismiss the dialog. The negative button is the one it sets, and it runs
     * CancelClickListener with the request's cancel flag.
     */
    static ProgressDialog createProgressDialog(Context context, String message, CancelRequestListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, DianjianConst.DIANJIN_OFFERAPP_CANCEL,
                new CancelClickListener(listener));
        return dialog;
    }

    /**
     * 取消标志：取消后的应答不再交给请求方
     */
    static final class CancelRequestListener {
        boolean cancelled = false;

        static void cancelRequest(CancelRequestListener listener) {
            listener.cancelled = true;
        }
    }

    interface ErrorResponseListener {
        void onErrorResponse(ErrorType type);
    }

    /**
     * JSON包体的应答：解析失败按错误处理，已取消的请求不再处理
     */
    abstract static class JSONObjectResponseListener {
        private final ErrorResponseListener errorListener;
        private final CancelRequestListener cancelListener;

        JSONObjectResponseListener( ErrorResponseListener errorListener, CancelRequestListener cancelListener ) {
            this.errorListener = errorListener;
            this.cancelListener = cancelListener;
        }

        public abstract void onResponse(JSONObject response);

        /**
         * Checks for cancellation before parsing. Malformed JSON reports ErrorType.Network through
         * errorListener instead of throwing.
         */
        final void onResponse(String body) {
            if ( cancelListener.cancelled ) {
                return;
            }
            try {
                onResponse(new JSONObject(body));
            }
            catch ( JSONException e ) {
                errorListener.onErrorResponse(ErrorType.Network);
            }
        }
    }
}
