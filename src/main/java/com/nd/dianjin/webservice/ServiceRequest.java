/*
 * Describes one request to the service: the header values written by HttpRequestThread, the
 * act-specific parameters, and static values shared by all requests (app id and key, package key,
 * session id, public-key modulus). getEncryptData chooses the body by act. A session request sends
 * the public key, the RSA-encrypted 3DES key and a 3DES-encrypted device description. Every other
 * act sends a device-info JSON extended with its own fields, 3DES-encrypted and Base64-encoded.
 * setAppId and setAppKey need to run before bodies are built, because every body reads them.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.secret.RsaHelper;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Locale;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* 请求包对象。包含请求包头信息和包体内容，作为{@link com.nd.dianjin.webservice.RequestHelper#conditionalMonitor(Context, ServiceRequest, WebServiceListener) conditionalMonitor}
* 方法的参数使用。
*/
public class ServiceRequest {
    /**
     * Static, so the constructor that takes a package, or setUniquePackage, changes it for every
     * later request. buildKeyBody reads it for reward requests.
     */
    private static String uniquePackage;
    /**
     * 版 本 号
     */
    private short version = 1;
    /**
     * 加密标志
     */
    private byte encryptionMethod = 0;
    /**
     * 协 议 号
     */
    private short act = 1;
    /** 
     * 包 长 度
     */
    private int packageLength;
    /**
     * Shared by all requests and written into every header by HttpRequestThread. RequestHandler
     * replaces it with a 32-byte buffer when a session arrives.
     */
    private static byte[] sessionId = new byte[32];
    /**
     * 预 留
     */
    private byte[] reserve = new byte[23];
    private static int appId;
    private static String appKey;
    public String checksum;
    private byte checksumStartBit = 0;  //校验起始位
    private Context context;
    /**
     * With the defaults pageNo 1 and pageSize 8, an app-list body sends "start" 1 and "len" 8.
     */
    private int pageNo = 1;
    private int pageSize = 8;
    private String order_serial;
    private float amount;
    private int actId;
    private int installedAppId;
    /**
     * Public and static. It is refreshed from preferences each time a login payload is built.
     */
    public static String modulus;

    static {
        // A 3DES key is made at class load, so bodies can be encrypted before any session request.
        // The session id starts as 32 ASCII bytes.
        Des3Helper.generateKey(24);
        // 未获取到session前使用全0的sessionid
        sessionId = "00000000000000000000000000000000".getBytes();
    }

    private byte[] encryptLoginPayload() throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException
            , InvalidKeySpecException, BadPaddingException
            , IllegalBlockSizeException, NoSuchPaddingException {
        // Reads the modulus that RequestHandler saved after an invalid-key reply, falls back to
        // the built-in one, and stores the result in the static modulus field.
        SharedPreferences sharedPreferences = context.getSharedPreferences("publickey", 0);
        modulus = sharedPreferences.getString(
                "key",
                "B60D4628BF8F98B4E85FA949DEDC393DD155F9115B59D4910E37116F4AB426F51E686701BD8B1509453A8485C40962AF05E5EECF11854675210432CA1ABBC305");
        JSONObject jsonObj = new JSONObject();
        byte[] result = null;
        try {
            jsonObj.put("publickey", modulus);// 使用string传递将公钥的模
            // The current Des3Helper key is RSA-encrypted with the modulus and Base64-encoded as
            // "sign". The server needs it to read "body" and every later 3DES body.
            jsonObj.put( "sign", Base64Helper.encode( RsaHelper.encryptByPublicKey( Des3Helper.key.getBytes(), "010001", modulus) ) );// 使用Base64.encode()方法对所加密流进行base64编码
            JSONObject bodyObj = new JSONObject();
            // 获取必要设备信息
            bodyObj.put("appid", appId);
            // Unlike buildDeviceInfo, this body also carries the app key, IMSI, country and
            // language, and sends the network type as a string rather than an int.
            bodyObj.put("appkey", appKey);
            bodyObj.put("imsi", ( ( TelephonyManager ) context.getSystemService( Context.TELEPHONY_SERVICE ) ).getSubscriberId());
            bodyObj.put("imei", getImei());
            bodyObj.put("os", 4);
            bodyObj.put("model", android.os.Build.MODEL);
            bodyObj.put("version", android.os.Build.VERSION.RELEASE);
            bodyObj.put("country", Locale.getDefault().getCountry());
            bodyObj.put("language", Locale.getDefault().getLanguage());
            bodyObj.put("network", String.valueOf(getNetworkType()));
            // 使用3des加密json包体
            jsonObj.put("body",Base64Helper.encode(Des3Helper.Des3Encrypt(bodyObj.toString().getBytes())));
            // On a JSONException, result stays null and getEncryptData returns null.
            result = jsonObj.toString().getBytes();
        }
        catch (JSONException e) {
            Log.e("ServiceRequest", e.toString());
        }
        return result;
    }

    /**
     * Adds the order serial, amount and action id for a consumption request; returns null if the
     * JSON fails.
     */
    private byte[] buildOrderBody(JSONObject jsonObj) {
        byte[] result = null;
        try {
            jsonObj.put("order_serial", order_serial);
            jsonObj.put("amount", amount);
            jsonObj.put("action", actId);
            result = jsonObj.toString().getBytes();
        }
        catch (JSONException e) {
            Log.e("ServiceRequest", e.toString());
        }
        return result;
    }
    
    /**
     * uniquePackage is static, so this constructor sets it for all requests, not just this one.
     */
    public ServiceRequest(Context context, String uniquePackage) {
        this.context = context;
        ServiceRequest.uniquePackage = uniquePackage;
    }
    
    public ServiceRequest(Context context) {
        this.context = context;
    }
    
    /**
     * Holds the fields common to every non-session body. The fresh 32-character random
     * "interference" value makes each body differ even for identical requests. Returns null on
     * JSONException.
     */
    private JSONObject buildDeviceInfo() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("appid", appId);
            jsonObj.put("imei", getImei());
            jsonObj.put("os", 4);
            jsonObj.put("model", android.os.Build.MODEL);
            jsonObj.put("version", android.os.Build.VERSION.RELEASE);
            jsonObj.put("network", getNetworkType());
            // 1 when Build.MODEL equals "sdk", otherwise 2.
            jsonObj.put("simulator", android.os.Build.MODEL.equals("sdk") ? 1 : 2);
            jsonObj.put("interference", generateRandomString(32));
        }
        catch (JSONException e) {
            Log.e("ServiceRequest", e.toString());
            jsonObj = null;
        }
        return jsonObj;
    }
    
    /**
     * The page number itself goes in "start": pageNo 2 with pageSize 8 sends start 2 and len 8.
     */
    private byte[] buildPageBody(JSONObject jsonObj) {
        byte[] result = null;
        try {
            jsonObj.put("start", getPageNo());
            jsonObj.put("len", getPageSize());
            result = jsonObj.toString().getBytes();
        }
        catch (JSONException e) {
            Log.e("ServiceRequest", e.toString());
        }
        return result;
    }
    
    private String getImei() {
        String imei = ( ( TelephonyManager ) context
                .getSystemService(Context.TELEPHONY_SERVICE) ).getDeviceId();
        // 无电话功能的设备没有IMEI，此时包体里不带该字段
        imei = imei == null ? null : imei.toLowerCase();
        return imei;
    }


    /**
     * Sends installedAppId as "app_id" for an install-complete report; returns null if the JSON
     * fails.
     */
    private byte[] buildAppIdBody(JSONObject jsonObj) {
    byte[] result = null;
    try {
        jsonObj.put("app_id", installedAppId);
        result = jsonObj.toString().getBytes();
    }
    catch (JSONException e) {
        Log.e("ServiceRequest", e.toString());
    }
    return result;
}

    /**
     * 1 for an active Wi-Fi connection; 2 for any other type, and also when there is no active
     * network or no ConnectivityManager.
     */
    private int getNetworkType() {
        // wifi网络连接类型标识为1>否则是2>g网络
        int networkType = 2;
        ConnectivityManager connectMgr = ( ConnectivityManager ) context
                .getSystemService( Context.CONNECTIVITY_SERVICE );
        if ( null != connectMgr && null != connectMgr.getActiveNetworkInfo()
                && connectMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI ) {
            networkType = 1;
        }
        else {
            networkType = 2;
        }
        return networkType;
    }
    
    /**
     * Builds the reward body from the static uniquePackage as "key" and a fixed action of 1.
     */
    private static byte[] buildKeyBody(JSONObject jsonObj) {
        byte[] result = null;
        try {
            jsonObj.put("key", uniquePackage);
            jsonObj.put("action", 1);
            result = jsonObj.toString().getBytes();
        }
        catch (JSONException e) {
            Log.e("ServiceRequest", e.toString());
        }
        return result;
    }
    
    /**
     * Each of length characters is drawn uniformly from 26 uppercase letters and 10 digits using a
     * new Random; a length of 0 gives "".
     */
    public static String generateRandomString(int length) {
        StringBuffer buf = new StringBuffer();
        String s = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int max = s.length();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            int offset = random.nextInt(max);
            buf.append(s.substring(offset, offset + 1));
        }
        return buf.toString();
    }

    /**
     * Returns the appId.
     * @return the appId.
     */
    public static int getAppId() {
       return appId;
    }

    /**
     * Sets the appId.
     * @param appId The appId to set.
     */
    public static void setAppId(int appId) {
       ServiceRequest.appId = appId;
    }

    /**
     * Returns the appKey.
     * @return the appKey.
     */
    public static String getAppKey() {
       return appKey;
    }

    /**
     * Sets the appKey.
     * @param appKey The appKey to set.
     */
    public static void setAppKey(String appKey) {
       ServiceRequest.appKey = appKey;
    }
    

    /**
     * Returns the sessionId.
     * @return the sessionId.
     */
    public static byte[] getSessionId() {
       return sessionId;
    }
    
    /**
     * Sets the sessionId.
     * @param sessionId The sessionId to set.
     */
    public static void setSessionId(byte[] sessionId) {
       // Stores the array itself, so later changes to the caller's array show up in every header
       // written afterwards.
       ServiceRequest.sessionId = sessionId;
    }
    
    
    /**
     * Returns the act.
     * @return the act.
     */
    public short getAct() {
        return act;
    }
    
    
    /**
     * Returns the actId.
     * @return the actId.
     */
    public int getActId() {
       return actId;
    }
    
    /**
     * Returns the amount.
     * @return the amount.
     */
    public float getAmount() {
       return amount;
    }
    
    
    /**
     * Returns the checksum.
     * @return the checksum.
     */
    public String getChecksum() {
        return checksum;
    }
    
    
    /**
     * Returns the checksumStartBit.
     * @return the checksumStartBit.
     */
    public byte getChecksumStartBit() {
       return checksumStartBit;
    }
    
    /** 
     * 获取加密之后的数据
     * @return 
     * @throws BadPaddingException 
     * @throws IllegalBlockSizeException 
     * @throws NoSuchPaddingException 
     * @throws NoSuchAlgorithmException 
     * @throws InvalidAlgorithmParameterException 
     * @throws InvalidKeyException 
     * @throws InvalidKeySpecException 
     */
    public byte[] getEncryptData() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encryptData = null;
        // Session requests send plain JSON bytes; other acts send the Base64 text of
        // 3DES-encrypted JSON. An act with no case returns null.
        switch (act) {
            // 登陆
            case DianJinPlatform.GET_SESSIONID:
                encryptData = encryptLoginPayload();
                break;
            case DianJinPlatform.GET_APPLIST:
                encryptData = Base64Helper.encode(Des3Helper.Des3Encrypt(buildPageBody(buildDeviceInfo()))).getBytes();
                break;
            case DianJinPlatform.INSTALL_COMPLETE:
                encryptData = Base64Helper.encode(Des3Helper.Des3Encrypt(buildAppIdBody(buildDeviceInfo()))).getBytes();
                break;
            case DianJinPlatform.GET_REWARD:
                encryptData = Base64Helper.encode(Des3Helper.Des3Encrypt(buildKeyBody(buildDeviceInfo()))).getBytes();
                break;
            case DianJinPlatform.GET_BALANCE:
                // Balance requests send only the device info, with no extra fields.
                encryptData = Base64Helper.encode(Des3Helper.Des3Encrypt(buildDeviceInfo().toString().getBytes())).getBytes();
                break;
            case DianJinPlatform.CONSUMPTION:
                encryptData = Base64Helper.encode(Des3Helper.Des3Encrypt(buildOrderBody(buildDeviceInfo()))).getBytes();
                break;
            default:
                break;
        }
        return encryptData;
    }
    
    public byte getEncryptionMethod() {
        return encryptionMethod;
    }
    
    
    
    /**
     * Returns the installedAppId.
     * @return the installedAppId.
     */
    public int getInstalledAppId() {
       return installedAppId;
    }
    
    /**
     * Returns the order_serial.
     * @return the order_serial.
     */
    public String getOrder_serial() {
       return order_serial;
    }
    
    /** 
     * 包长度
     * @return 
     */
    public int getPackageLength() {
        return packageLength;
    }

    /**
     * Returns the pageNo.
     * @return the pageNo.
     */
    public int getPageNo() {
       return pageNo;
    }

    /**
     * Returns the pageSize.
     * @return the pageSize.
     */
    public int getPageSize() {
       return pageSize;
    }

    /** 
     * 预留
     * @return 
     */
    public byte[] getReserve() {
        return reserve;
    }
    
    /**
     * Returns the uniquePackage.
     * @return the uniquePackage.
     */
    public String getUniquePackage() {
       return uniquePackage;
    }
    
    /** 
     * 版本号
     * @return 
     */
    public short getVersion() {
        return version;
    }
    
    /**
     * 设置请求头的协议号
     * @param act
     */
    public void setAct(short act) {
        // The act decides which body getEncryptData builds and is also written into the header.
        this.act = act;
        
    }
    
    
    /**
     * Sets the actId.
     * @param actId The actId to set.
     */
    public void setActId(int actId) {
       this.actId = actId;
    }
    
    
    /**
     * Sets the amount.
     * @param amount The amount to set.
     */
    public void setAmount(float amount) {
       this.amount = amount;
    }
    
    
    /**
     * Sets the checksum.
     * @param checksum The checksum to set.
     */
    public void setChecksum(String checksum) {
       this.checksum = checksum;
    }
    
    
    /**
     * Sets the checksumStartBit.
     * @param checksumStartBit The checksumStartBit to set.
     */
    public void setChecksumStartBit(byte checksumStartBit) {
       this.checksumStartBit = checksumStartBit;
    }
    
    /** 
     * 设置加密方式
     * @param encryptionMethod 
     */
    public void setEncryptionMethod(byte encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
    }
    
    

    /**
     * Sets the installedAppId.
     * @param installedAppId The installedAppId to set.
     */
    public void setInstalledAppId(int installedAppId) {
       this.installedAppId = installedAppId;
    }


    /**
     * Sets the order_serial.
     * @param order_serial The order_serial to set.
     */
    public void setOrder_serial(String order_serial) {
       this.order_serial = order_serial;
    }

    /** 
     * 设置请求包长度
     * @param packageLength 
     */
    public void setPackageLength(int packageLength) {
        this.packageLength = packageLength;
    }

    /**
     * Sets the pageNo.
     * @param pageNo The pageNo to set.
     */
    public void setPageNo(int pageNo) {
       this.pageNo = pageNo;
    }

    /**
     * Sets the pageSize.
     * @param pageSize The pageSize to set.
     */
    public void setPageSize(int pageSize) {
       this.pageSize = pageSize;
    }

    /** 
     * 设置预留
     * @param reserve 
     */
    public void setReserve(byte[] reserve) {
        // HttpRequestThread writes this array as-is, so its length changes the header size.
        this.reserve = reserve;
    }
    
    /**
     * Sets the uniquePackage.
     * @param uniquePackage The uniquePackage to set.
     */
    public void setUniquePackage(String uniquePackage) {
       ServiceRequest.uniquePackage = uniquePackage;
    }
    
    /** 
     * 设置传送的版本号
     * @param version 
     */
    public void setVersion(short version) {
        this.version = version;
    }
}
