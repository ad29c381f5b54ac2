/*
 * Turns a successful app-list JSON reply into AppInfo entries appended to the shared
 * DataModel.appInfoList, then reports success with the server's total count through
 * BusinessProcess.sendSuccessMessage. The message sent to the handler has what SUCCESS, arg1
 * GET_APPLIST, arg2 DIANJIN_SUCCESS and obj the count, which is the same arg1/arg2 layout
 * RequestHandler reads.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.webservice.BusinessProcess.CancelRequestListener;
import com.nd.dianjin.webservice.BusinessProcess.ErrorResponseListener;
import com.nd.dianjin.webservice.BusinessProcess.JSONObjectResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告列表应答监听接口
 *
 */
final class AppListResponseListener extends JSONObjectResponseListener {
    private final Handler handler;

    /**
     * 
     * 
     * @param errorListener 错误应答监听接口
     * @param cancelListener 回调接口
     * @param handler 应答处理Handler
     */
    AppListResponseListener( ErrorResponseListener errorListener, CancelRequestListener cancelListener, Handler handler ) {
        super(errorListener, cancelListener);
        this.handler = handler;
    }
    
    /**
     * 广告请求成功回调
     * 1、读取请求返回总广告条，赋值给appInfoList数据结构
     * 2、重写onResponse方法
     */
    @Override
    public final void onResponse( JSONObject response ) {
        JSONArray jsonArray = null;
        // The count is read outside the try, so it is still reported when the list fails to parse.
        // A missing "count" key gives 0.
        int appTotal = response.optInt("count");
        
        try {
            // optJSONArray returns null when "list" is absent, so length() throws and the catch
            // below logs it. Entries added before a failure stay in the list.
            jsonArray = response.optJSONArray("list");
            
            for (int i = 0; i < jsonArray.length(); i++) {
                AppInfo appInfo = new AppInfo();
                JSONObject jo = jsonArray.getJSONObject(i);
                
                appInfo.setId(jo.optInt("app_id"));
                appInfo.setKey(jo.optString("app_key"));
                appInfo.setName(jo.optString("app_name").trim()); //去除左右空格
                appInfo.setVersion(jo.optString("app_version"));
                appInfo.setUpdateTime(jo.optString("app_time"));
                appInfo.setDesc(jo.optString("app_desc"));
                appInfo.setDetail(jo.optString("app_detail"));
                appInfo.setDownloadUrl(jo.optString("app_package"));
                appInfo.setIconUrl(jo.optString("app_icon"));
                appInfo.setMoneyName(jo.optString("dev_money_name"));//积分
                appInfo.setMoneyUnit(jo.optString("dev_money_unit"));//货币单位
                appInfo.setOperate(jo.optString("operate"));//执行操作（下载，打开）
                // optDouble yields NaN for a missing key, so the money value becomes Float.NaN
                // rather than 0.
                appInfo.setMoney((float) jo.optDouble("app_money"));//积分显示金额
                appInfo.setSize(jo.optInt("app_size"));
                appInfo.setGrade(jo.optInt("app_grade")); //广告积分等级
                
                // Entries are appended and never cleared here, so successive pages accumulate in
                // the shared list.
                DataModel.appInfoList.add(appInfo);
            }
        }
        catch (Exception e) {
            Log.e("DataModel", "appList JSON Parse Error");
        }

        // The success message is sent even after a parse error, so receivers see success with
        // whatever entries were added.
        Message msg = Message.obtain();
        msg.what = BusinessProcess.SUCCESS;
        msg.arg1 = DianJinPlatform.GET_APPLIST;
        msg.arg2 = DianJinPlatform.DIANJIN_SUCCESS;
        msg.obj = appTotal;

        BusinessProcess.sendSuccessMessage(handler, msg);
    }
}
