/*
 * Gathers device, channel and game identifiers when constructed and turns them into a parameter
 * map for a "device_data" request. The constructor fills every field first and computes the MD5
 * signature last, so the signature covers the final device id and time. buildParams then reuses
 * that stored signature and time, which keeps the sent "time" equal to the signed one. The OAID is
 * read fresh in buildParams and is not part of the signature.
 */
package com.midevio.master.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.midevio.master.utils.MD5;
import com.midevio.master.utils.OaidUtil;

import java.util.HashMap;
import java.util.Map;

public class JSMasterActivationInfo {

    private String gameId;
    private String platform = "3";
    /**
     * Prepended to the signed text in buildSign, so changing it alters every signature.
     */
    private final String key = "YOUR_SIGN_KEY";
    private String deviceId;
    private String channelId;
    private String signTime;
    private String device;
    private String osVersion;
    private String carrierType; //运营商
    private String netWorkState; //网络状态
    private String sign;
    private String device_brand;//厂商
    private String deviceDisplay;

    private Context context;

    public JSMasterActivationInfo(Context context, String channel) {
        this.gameId = ConfigUtil.getAppgameAppId(context);
        this.context = context;
        this.channelId = ConfigUtil.getChannelId(context, channel);
        this.device = DevicesUtil.getPhoneModel();//获取手机型号
        this.device_brand = DevicesUtil.getBrand();
        this.deviceDisplay = DevicesUtil.getDisplay(context);
        int carrier_type = DevicesUtil.getCarrierType(context);
        // Codes 1 to 3 map to the three carrier names; any other code leaves carrierType null, and
        // buildParams then sends it as a null value.
        switch (carrier_type) {
            case 1:
                carrierType = "移动";
                break;
            case 2:
                carrierType = "联通";
                break;
            case 3:
                carrierType = "电信";
                break;
        }
        netWorkState = DevicesUtil.buildNetworkState(context);
        try {
            deviceId = DevicesUtil.getIMEI(context);
            Log.e("deviceId","1111111111111deviceId="+deviceId);
            // Falls back to the generated unique id both when the IMEI comes back empty and when
            // reading it throws.
            if (TextUtils.isEmpty(deviceId)){
                deviceId = JSUniqueIDUtil.getUniqueId(context);
                Log.e("deviceId","2222222222222222deviceId="+deviceId);
            }
        }catch (Exception e){
            deviceId = JSUniqueIDUtil.getUniqueId(context);
            Log.e("deviceId","33333333333deviceId="+deviceId);
        }
        osVersion = DevicesUtil.getSysVersion();
        String signTimeLong = System.currentTimeMillis() + "";
        // Keeps the first ten digits of the millisecond clock, which are whole seconds while the
        // clock has thirteen digits: 1234567890123 becomes "1234567890".
        signTime = signTimeLong.substring(0, 10);
        // Must run after deviceId, channelId and signTime are set, since buildSign reads all
        // three.
        sign = buildSign();
    }


    public Map<String, Object> buildParams(boolean isLogin) {
        Map<String, Object> map = new HashMap<>();
        map.put("game", gameId);
        map.put("device_model", device);
        map.put("sign", sign);
        map.put("do", "device_data");
        map.put("device_carrier", carrierType);
        map.put("device_os", osVersion);
        map.put("platform", "3");
        map.put("device_imei", deviceId);
        map.put("device_oaid", OaidUtil.getOaid());
        map.put("device_brand", device_brand);
        map.put("device_resolution", deviceDisplay);
        map.put("time", signTime);
        map.put("device_network", netWorkState);
        map.put("union", "1");
        map.put("referer", channelId);
        map.put("ad_param", "");
        // Without isLogin the "islogin" key is left out entirely rather than sent as "0".
        if (isLogin) {
            map.put("islogin", "1");
        }
        return map;
    }

    /**
     * 签名
     */
    private String buildSign() {
        Log.e("tag", "签名：gameId=" + gameId + ",deviceId=" + deviceId + ",channelId=" + channelId + ",signTime=" + signTime);
        return MD5.getMD5(key + gameId + deviceId + channelId + signTime);
    }
}
