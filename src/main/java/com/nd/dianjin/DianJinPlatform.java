/*
 * Static entry point for the offer wall: it defines the request kind codes, encryption method
 * bytes and server result codes used across the SDK, and offers four calls. initialize stores the
 * app id and key through static setters on ServiceRequest, so they are held for the whole process
 * rather than passed with each request. showOfferWall starts OfferAppActivity. getBalance and
 * consume each build a ServiceRequest with an act code and 3DES encryption, then hand it with the
 * caller's listener to a new RequestHelper, which delivers the reply.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.ServiceRequest;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * 
 * Entry of DianJin Offer Wall, it provides an interface to read / consume
 * amount of virtual currency.
 * 
 */
public class DianJinPlatform {

    /**
     * Request kinds, set on a ServiceRequest through setAct; getBalance sends 5 and consume sends
     * 6.
     */
    public static final short GET_SESSIONID = 1;
    public static final short GET_APPLIST = 2;
    public static final short INSTALL_COMPLETE = 3;
    public static final short GET_REWARD = 4;
    public static final short GET_BALANCE = 5;
    public static final short CONSUMPTION = 6;

    /**
     * Encryption method byte given to setEncryptionMethod; both requests in this class ask for
     * ENCRYPT_3DES.
     */
    public static final byte ENCRYPT_NONE = 0x00;
    public static final byte ENCRYPT_3DES = 0x02;

    // 错误提示信息定义
    // 0：操作成功。in 包成功的标志
    public static final int DIANJIN_SUCCESS = 0x0000;
    // 1：in 包头错误
    public static final int DIANJIN_HEADER_ERROR = 0x0001;
    // 2：sessionid 过期
    public static final int DIANJIN_SESSION_EXPIRE = 0x0002;
    // 3：开发者编号与密钥不匹配 in 包的开发者编号错误或 in 包的密钥错误或数据库中 appkey 错误
    public static final int DIANJIN_INVALID_ACT = 0x0003;
    // 4：in 包已被使用
    public static final int DIANJIN_ACT_DEPRECATED = 0x0004;
    // 5：数据解密失败
    public static final int DIANJIN_DECRYPTION_ERROR = 0x0005;
    // 6：参数错误
    public static final int DIANJIN_PARAMETER_ERROR = 0x0006;
    // 7：数据加密失败
    public static final int DIANJIN_ENCRYPTION_ERROR = 0x0007;
    // 8：版本号无效
    public static final int DIANJIN_INVALID_VERSION = 0x0008;
    // 9：加密方式不合法
    public static final int DIANJIN_INVALID_ENCRYPTION = 0x0009;
    // 10：数据流错误或网络错误
    public static final int DIANJIN_DATASTREAM_OR_NETWORK_ERROR = 0x000A;
    // 11：创建 sessionid 出错
    public static final int DIANJIN_CREATE_SESSIONID_ERROR = 0x000B;
    // "服务器内部错误"
    public static final int DIANJIN_ERROR_SERVER_INTERNAL_ERROR = 999;
    // "数据库操作错误"
    public static final int DIANJIN_ERROR_DATABASE_OPERATOR = 900;
    // 1001：公钥非法
    public static final int DIANJIN_INVALID_PUBLICKEY = 1001;
    // 1002：3DES Key 加密内容验证失败
    public static final int DIANJIN_INVALID_3DES = 1002;
    // 1003：3Des Key 太弱
    public static final int DIANJIN_3DES_KEY_WEAK = 1003;
    // 1004：用户未获得授权
    public static final int DIANJIN_ERROR_USER_NOT_AUTHORIZED = 1004;

    // "请求数据超过服务器最长限制，拆包处理数据"
    public static final int DIANJIN_ERROR_PACKAGE_LENGTH_TOO_LONG = 996;
    // "维护更新"
    public static final int DIANJIN_ERROR_SERVER_MAINTENANCE = 998;
    // "未知错误"
    public static final int DIANJIN_ERROR_SERVER_UNKNOWN_ERROR = 997;

    // "请求错误"
    public static final int DIANJIN_ERROR_REQUES_CONSUNE = 6001;
    // "余额不足"
    public static final int DIANJIN_ERROR_BALANCE_NO_ENOUGH = 6002;
    // "帐号不存在"
    public static final int DIANJIN_ERROR_ACCOUNT_NO_EXIST = 6003;
    // "订单流水号重复"
    public static final int DIANJIN_ERROR_ORDER_SERIAL_REPEAT = 6004;
    // "消费金额超过最大限制"
    public static final int DIANJIN_ERROR_BEYOND_LARGEST_AMOUNT = 6005;
    // "所返回的消费 ID 不存在"
    public static final int DIANJIN_RETURN_CONSUME_ID_NO_EXIST = 6006;
    // "查询余额失败问题"
    public static final int DIANJIN_ERROR_GET_BALANCE_FAILED = 5001;

    // "获取应用列表失败",
    public static final int DIANJIN_GET_APPLIST_FAILURE = 2001;

    // 安装上报
    public static final int DIANJIN_REPORT_INSTALL_FAILURE = 3001;
    // 安装重复
    public static final int DIANJIN_DUPLICATE_INSTALL = 3000;

    // 激活上报失败
    public static final int DIANJIN_REPORT_ACTIVATION_FAILURE = 4001;
    // 激活重复
    public static final int DIANJIN_DUPLICATE_ACTIVATION = 4000;

    /**
     * Negative, so it cannot clash with the non-negative result codes above, which listeners
     * compare against their responseCode.
     */
    public static final int DIANJIN_ERROR = -1;

    /**
     * showOfferWall sends the ordinal, so LANDSCAPE is 0, PORTRAIT 1 and SENSOR 2; reordering the
     * constants changes the value the activity receives.
     */
    public static enum Oriention {
        LANDSCAPE, PORTRAIT, SENSOR
    };

    /**
     * The context argument is not read; only the id and key are kept.
     */
    @SuppressWarnings("rawtypes")
    public static void initialize(Context context, int appId, String appKey) {
        ServiceRequest.setAppId(appId);
        ServiceRequest.setAppKey(appKey);
    }

    public static void showOfferWall(Context context, Oriention oriention) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the given context is not an
        // Activity, such as an application context.
        Intent intent = new Intent(context, OfferAppActivity.class);
        // The orientation travels as an int under the key "oriention".
        intent.putExtra("oriention", oriention.ordinal());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks the server for the current balance; the listener receives a result code and a Float
     * through RequestHelper.
     */
    @SuppressWarnings("rawtypes")
    public static void getBalance(Context context,
            WebServiceListener<Float> listener) {
        ServiceRequest request = new ServiceRequest(context);
        request.setAct(GET_BALANCE);
        request.setEncryptionMethod(ENCRYPT_3DES);
        RequestHelper requestHelper = new RequestHelper();
        requestHelper.conditionalMonitor(context, request, listener);
    }

    /**
     * Spends amount from the balance under the caller's order serial and act id; the listener
     * receives a result code and an Integer, with codes 6001 to 6006 covering cases such as a
     * repeated serial or an insufficient balance.
     */
    @SuppressWarnings("rawtypes")
    public static void consume(Context context, String order_serial,
            float amount, int actId, WebServiceListener<Integer> listener) {
        ServiceRequest request = new ServiceRequest(context);
        request.setOrder_serial(order_serial);
        request.setAmount(amount);
        request.setActId(actId);
        request.setAct(CONSUMPTION);
        request.setEncryptionMethod(ENCRYPT_3DES);
        RequestHelper requestHelper = new RequestHelper();

        requestHelper.conditionalMonitor(context, request, listener);
    }
}
