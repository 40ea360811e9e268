/*
 * Collects what a channel login request needs and turns it into a flat parameter map. The
 * constructor does the device and config lookups once: it serializes the auth map to a JSON string
 * and picks a device identifier. build() then reads those fields, adds the OAID and the channel id
 * looked up at call time, and returns a new map on each call. The channel code passed as cp is
 * kept in referer and decides whether the vivo override in build() applies.
 */
package com.midevio.master.entity.user;

import android.content.Context;
import android.text.TextUtils;

import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.DevicesUtil;
import com.midevio.master.utils.JSUniqueIDUtil;
import com.midevio.master.utils.LogUtil;
import com.midevio.master.utils.OaidUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSMasterLoginChannel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Context mContext;
    private String data;
    private String gameId;
    private String referer;
    private String referer_param;
    private String uuid;
    private String ad_param;
    private String imei;
    private String os;
    private String network;
    private String model; //设备型号
    private final String platform = "3";
    private String session;

    public JSMasterLoginChannel(Context context, String cp, Map<String, String> authDataMap) {
        mContext = context;

        referer = cp;
        // authDataMap must not be null, since getJsonToken iterates its keys directly.
        data = getJsonToken(authDataMap);

        gameId = ConfigUtil.getAppgameAppId(context);

        // The device id falls back to JSUniqueIDUtil.getUniqueId when the IMEI lookup returns an
        // empty value or throws.
        try {
            imei = DevicesUtil.getIMEI(context);
            if (TextUtils.isEmpty(imei)) {
                imei = JSUniqueIDUtil.getUniqueId(context);
            }
        } catch (Exception e) {
            imei = JSUniqueIDUtil.getUniqueId(context);
        }

        os = DevicesUtil.getSysVersion();

        network = DevicesUtil.buildNetworkState(context);
        model = DevicesUtil.getPhoneModel();

        LogUtil.e("cp:" + referer);
        LogUtil.e("data:" + data);
        LogUtil.e("gameId:" + gameId);
    }

    public Map<String, Object> build() {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("channel_code", referer);
        try {
            // The JSON string is URL-encoded here, so an auth map {uid=a b} becomes login_data
            // %7B%22uid%22%3A%22a+b%22%7D.
            parameter.put("login_data", URLEncoder.encode(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        parameter.put("game_id", gameId);
        parameter.put("referer_param", "");
        parameter.put("uuid", "");
        parameter.put("ad_param", "");

        parameter.put("device_imei", imei);
        parameter.put("device_oaid", OaidUtil.getOaid());
        parameter.put("device_os", os);
        parameter.put("device_network", network);
        parameter.put("device_model", model);

        String curReferer = ConfigUtil.getChannelId(mContext, referer);
        parameter.put("referer", curReferer);

        // For the vivo channel, the referer is replaced by the ad_channel value inside the login
        // data when that value is non-empty. A missing key or unparsable data throws inside the
        // try, and the ConfigUtil channel id is kept.
        if (!TextUtils.isEmpty(referer) && referer.equals("vivo")) {
            try {
                JSONObject json = new JSONObject(data);
                String vivoReferer = json.getString("ad_channel");
                if (!TextUtils.isEmpty(vivoReferer))
                    parameter.put("referer", vivoReferer);
            } catch (Exception e) {
                parameter.put("referer", curReferer);
            }
        }
        parameter.put("platform", platform);
        parameter.put("session", "1");

        return parameter;
    }

    private String getJsonToken(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        // A key whose put throws JSONException is skipped, and the rest of the map is still
        // serialized.
        for (String key : map.keySet()) {
            try {
                jsonObject.put(key, map.get(key));
            } catch (JSONException e) {
                continue;
            }
        }
        return jsonObject.toString();
    }
}
