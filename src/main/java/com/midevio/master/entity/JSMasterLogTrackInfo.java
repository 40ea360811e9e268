/*
 * Builds a log record from the SDK's channel and user name, device details and an error text, and
 * posts it to the log endpoint. getInstance constructs a fresh record on each call and stores it
 * in a static field, so that field holds only the latest record. The error text is assembled once
 * in the constructor. buildLogParams turns the fields into the request map, and commit and
 * commitmsg both send that map, differing only in the "name" value.
 */
package com.midevio.master.entity;

import android.content.Context;
import android.util.Log;

import com.midevio.master.api.JSMasterBaseSDK;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;
import com.midevio.master.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JSMasterLogTrackInfo {

    private static JSMasterLogTrackInfo logTrackInfo;

    private Context mContext;

    public static final String KEY_METHOD_INIT = "init";
    public static final String KEY_METHOD_SUBMIT = "submit";
    public static final String KEY_METHOD_PAY = "pay";
    public static final String KEY_METHOD_EXIT = "exit";
    public static final String KEY_METHOD_LOGIN = "login";
    public static final String KEY_METHOD_UNKNOWN_CRASH = "unknownCrash";
    private String sdkver;

    private String username;
    private String device_model;
    private String device_imei;
    private String content;
    private String device_resolution;
    private String device_carrier;
    private String referer;
    private String platform = "3";
    private String gameId;
    private String gid;
    private String device_os;
    private String device_network;


    private JSMasterLogTrackInfo(Context context, JSMasterBaseSDK baseSDK, String methodName, String errInfo, ArrayList<Object> objects) {
        mContext = context;
        referer = baseSDK.getChannelName();
        gameId = ConfigUtil.getAppgameAppId(context);
        username = baseSDK.getUsername();
        device_model = DevicesUtil.getPhoneModel(); // 设备品牌和型号
        device_resolution = DevicesUtil.getDisplay(context);
        int ct = DevicesUtil.getCarrierType(context);
        // Codes other than 1 to 3 leave device_carrier null.
        switch (ct) {
            case 1:
                device_carrier = "移动";
                break;
            case 2:
                device_carrier = "联通";
                break;
            case 3:
                device_carrier = "电信";
                break;
        }
        device_network = DevicesUtil.buildNetworkState(context);
        // Only an exception triggers the "XXXX" placeholder; an empty IMEI is kept as is, unlike
        // the unique-id fallback used in the activation and enter-data classes.
        try {
            device_imei = DevicesUtil.getIMEI(context); // 设备imei号
        } catch (Exception e) {
            device_imei = "XXXX"; // 设备imei号
        }
        device_os = DevicesUtil.getSysVersion(); // 系统版本号
        content = buildErrMsg(errInfo, objects);
    }

    /**
     * Every call rebuilds all device fields and the message; nothing is reused from the previous
     * instance.
     */
    public static JSMasterLogTrackInfo getInstance(Context mContext, JSMasterBaseSDK baseSDK, String method_name, String errInfo, ArrayList<Object> objects) {
        logTrackInfo = new JSMasterLogTrackInfo(mContext, baseSDK, method_name, errInfo, objects);
        return logTrackInfo;
    }

    private static Object[] objects = new Object[]{};


    /**
     * Appends each object's toString after a tab, so elements must be non-null; for example,
     * errInfo "E" with objects [1, "x"] gives "E\t1\tx". A null or empty list returns errInfo
     * unchanged.
     */
    private String buildErrMsg(String errInfo, ArrayList<Object> objects) {
        if (objects == null || objects.size() == 0) {
            return errInfo;
        }
        StringBuilder ret = new StringBuilder();
        ret.append(errInfo);
        for (Object object : objects) {
            ret.append("\t");
            ret.append(object.toString());
        }
        return ret.toString();
    }


    public Map<String, Object> buildLogParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", username);
        map.put("content", content);
        map.put("device_carrier", device_carrier);
        map.put("referer", referer);
        map.put("name", "sdk_log");
        map.put("platform", "3");
        map.put("device_imei", device_imei);
        map.put("device_model", device_model);
        map.put("device_resolution", device_resolution);
        map.put("device_os", device_os);
        map.put("device_network", device_network);
        // The reported SDK version is this literal, not the sdkver field.
        map.put("sdkver", "1.2");
        map.put("game_id", gameId);
        // 打印请求信息
        LogUtil.e("上传日志信息：" + map.toString());
        return map;
    }

    public void commit() {
        try {
            // Only exceptions raised while starting the request are caught here; response or
            // cancel outcomes arrive through the callback and are only logged.
            JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_COMMIT_LOG, buildLogParams(), new JSMasterHttpCallBack() {

                @Override
                public void onResponse(String response) {
                    LogUtil.e("提交日志成功:" + response);
                }

                @Override
                public void onCancel() {
                    LogUtil.e("提交日志失败");
                }
            });
        } catch (Exception e) {
            LogUtil.e("请求日志提交接口报错" + e.toString());
        }
    }

    public void commitmsg() {
        try {
            Map<String, Object> map = buildLogParams();
            // Replaces the "sdk_log" entry set by buildLogParams, since HashMap.put overwrites an
            // existing key.
            map.put("name", "yyb_log");
            JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_COMMIT_LOG, map, new JSMasterHttpCallBack() {

                @Override
                public void onResponse(String response) {
                    Log.e("tag", "提交日志成功:" + response);
                }

                @Override
                public void onCancel() {
                    Log.e("tag", "提交日志失败");
                }
            });
        } catch (Exception e) {
            Log.e("tag", "请求日志提交接口报错" + e.toString());
        }
    }


}
