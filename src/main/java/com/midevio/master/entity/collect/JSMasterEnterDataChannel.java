/*
 * Collects the user's zone and name, device details, a seconds timestamp and the channel id when
 * constructed, and produces a signed parameter map for an "enter_data" request. Unlike the
 * activation data, the signature here is computed inside build rather than in the constructor.
 * Every signed field is fixed at construction, so repeated calls yield the same signature.
 */
package com.midevio.master.entity.collect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.midevio.master.utils.MD5;
import com.midevio.master.utils.OaidUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 活跃数据信息
 */
public class JSMasterEnterDataChannel  implements Serializable {

    private static final long serialVersionUID = 1L;
    private String userName;
    private String gameId;
    private String zoneId;
    private final String key = "YOUR_SIGN_KEY";
    private Context mContext;
    private String imei;
    private String os;
    private String model;
    private String network;
    private String carrierType;
    private String time;
    private String referer;
    private String deviceDisplay;

    public JSMasterEnterDataChannel(Context context, JSMasterPlatformSubUserInfo userInfo,String channel) {
        mContext = context;
        zoneId = userInfo.getZoneId();
        userName = userInfo.getUserName();
        gameId = ConfigUtil.getAppgameAppId(context);
        try {
            imei = DevicesUtil.getIMEI(context);
            // Falls back to the generated unique id when the IMEI is empty or reading it throws.
            if (TextUtils.isEmpty(imei)){
                imei = JSUniqueIDUtil.getUniqueId(context);
            }
        }catch (Exception e){
            imei = JSUniqueIDUtil.getUniqueId(context);
        }
        os = DevicesUtil.getSysVersion();
        network = DevicesUtil.buildNetworkState(context);
        model = DevicesUtil.getPhoneModel();
        deviceDisplay = DevicesUtil.getDisplay(context);

        //运营商 移动 1 联通 2 电信 3
        int ct = DevicesUtil.getCarrierType(context);
        switch (ct){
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
        String signTimeLong = System.currentTimeMillis()+"";
        // Ten leading digits of the millisecond clock, which are whole seconds: 1234567890123
        // becomes "1234567890".
        time = signTimeLong.substring(0, 10);
        referer = ConfigUtil.getChannelId(context,channel);
    }

    public Map<String,Object> build() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("do","enter_data");
        // The same user name is sent under both "username" and "user_id".
        map.put("username",userName);
        map.put("user_id",userName);
        map.put("time",time);
        // buildSign runs twice per build, once for the map and once for the log line; both give
        // the same hash because its inputs never change after construction.
        map.put("sign",buildSign());
        Log.e("tag","活跃数据签名："+buildSign());
        map.put("game",gameId);
        map.put("_server",zoneId);
        map.put("platform", "3");
        map.put("ad_param", "");
        map.put("device_resolution", deviceDisplay);
        map.put("device_carrier", carrierType);
        map.put("device_imei", imei);
        // The OAID is read on each build and is not part of the signed text.
        map.put("device_oaid",OaidUtil.getOaid());
        map.put("device_os", os);
        map.put("device_network", network);
        map.put("device_model", model);
        map.put("referer", referer);
        return map;

    }
    /**
     * 签名
     */
    private String buildSign() {
        Log.e("mengwan libMaster","签名：gameId="+gameId+",deviceId="+imei+",channelId="+referer+",signTime="+time);
        // The signed text is the key, game id, device id, channel id and time concatenated with no
        // separators.
        return MD5.getMD5(key + gameId + imei + referer + time);
    }
}
