/*
 * Channel SDKs extend this base class. initApplication stores the config and copies the channel's
 * meta-data keys into it. initGameActivity stores the activity, starts OAID retrieval and posts
 * the startup activation. login and doPayBySDK only keep the game's callbacks for a subclass to
 * answer. Every server call follows the same path: build a parameter map, post it with a new
 * JSMasterAsyTask, parse the body with parse, and branch on status. Failures go through fail,
 * which commits a log entry before calling the game back. getChannelName tags every activation and
 * enter-data post, and destroySDK drops the stored activity and callbacks.
 */
package com.midevio.master.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterActivationInfo;
import com.midevio.master.entity.JSMasterConfig;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.JSMasterLogTrackInfo;
import com.midevio.master.entity.collect.JSMasterEnterDataChannel;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterLoginChannel;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.ConfigUtil;
import com.midevio.master.utils.LogUtil;
import com.midevio.master.utils.OaidUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the JSMaster SDK. It keeps the configuration, the game activity and the game's callbacks,
 * and talks to the platform's server: activation, login verify, order, enter data, gift code and
 * online time. A channel extends it and gives the channel-specific members.
 * Platform answers are JSON {"status": "1" for success, "msg": ..., "data": {...}}.
 */
public abstract class JSMasterBaseSDK {

    /** The text for a request that got no answer, as JSMasterAdNotifyTask has it. */
    private static final String NETWORK_ERROR = "网络异常，请检查网络连接";

    /**
     * Set by initGameActivity and cleared by destroySDK, so it is null before the first and after
     * the second.
     */
    protected Activity mActivity;
    protected JSMasterConfig configInfo;
    /**
     * Stored by login and doPayBySDK. This class never calls these two itself.
     */
    protected JSMasterCallBack<JSMasterGotUserInfo> loginCallBack;
    protected JSMasterCallBack<Bundle> payCallBack;

    /**
     * Keeps the config and puts one entry in its SDK configuration map for each of getConfigKeys(),
     * read from the application's meta-data as text (Android gives a number-like value as an
     * Integer); a key missing from the meta-data maps to null.
     */
    public void initApplication(Application application, JSMasterConfig config) {
        configInfo = config;
        Bundle metaData = null;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("读取meta-data失败:" + e.toString());
        }
        // Runs even when reading the meta-data failed, so every key from getConfigKeys ends up in
        // the map, mapped to null in that case.
        for (String key : getConfigKeys()) {
            Object value = metaData == null ? null : metaData.get(key);
            // HashMap.put replaces any value the game already put under the same key, including
            // with null.
            configInfo.getSdkConfigMap().put(key, value == null ? null : String.valueOf(value));
        }
    }

    /**
     * Keeps the game activity, asks the MSA SDK for the OAID and sends the device activation.
     */
    public void initGameActivity(Activity activity) {
        mActivity = activity;
        // The OAID result goes to the OaidUtil listener, not back to this method.
        MdidSdkHelper.InitSdk(activity, true, new OaidUtil());
        // false marks the startup activation. onGotUserInfo sends the login one with true.
        sendActivation(activity, false);
    }

    public void onCreate(Context context) {
    }

    public void setFloatViewSwitchAccountListener(Context context, JSMasterCallBack<JSMasterGotUserInfo> switchCallBack) {
    }

    public void login(Context context, JSMasterCallBack<JSMasterGotUserInfo> loginCallBack) {
        // The base class only stores the callback. Answering it is left to the subclass.
        this.loginCallBack = loginCallBack;
    }

    public void doPayBySDK(Context context, JSMasterCpPayInfo payInfo, JSMasterCallBack<Bundle> payCallBack) {
        this.payCallBack = payCallBack;
    }

    /**
     * Exchanges the channel's login data for the platform's user. Status "1" gives the user name,
     * token and age and sends the activation again as a login; another status fails with -100103
     * and the answer's msg, no answer with -100000. A failure also commits a login log.
     */
    public void onGotUserInfo(final Activity activity, String channel, Map<String, String> authData,
                              final JSMasterCallBack<JSMasterGotUserInfo> callBack) {
        // JSMasterLoginChannel turns the channel id and its auth data into the verify request's
        // parameters.
        Map<String, Object> params = new JSMasterLoginChannel(activity, channel, authData).build();
        JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_LOGIN_VERIFY, params, new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject json = parse(response);
                // parse returns null for a body that is not a JSON object, so such an answer fails
                // with -100000, just like no answer.
                if (json == null) {
                    fail(activity, JSMasterLogTrackInfo.KEY_METHOD_LOGIN, -100000, NETWORK_ERROR, callBack);
                } else if ("1".equals(json.optString("status"))) {
                    // dataOf returns an empty object when data is missing. The optString calls
                    // then give empty strings and optInt gives 0, instead of throwing.
                    JSONObject data = dataOf(json);
                    callBack.onSuccess(new JSMasterGotUserInfo(data.optString("username"),
                            data.optString("token"), data.optInt("age")));
                    // The login activation goes out only after a successful verify, and only after
                    // the game's callback has run.
                    sendActivation(activity, true);
                } else {
                    // Any status other than "1" ends up here, including a missing status, which
                    // optString reads as "". The server's msg may be empty.
                    fail(activity, JSMasterLogTrackInfo.KEY_METHOD_LOGIN, -100103, json.optString("msg"), callBack);
                }
            }

            @Override
            public void onCancel() {
                fail(activity, JSMasterLogTrackInfo.KEY_METHOD_LOGIN, -100000, NETWORK_ERROR, callBack);
            }
        });
    }

    /**
     * Asks the platform for an order. Status "1" gives the order id and extra; another status
     * fails with -100204 and the answer's msg, no answer with -100000. A failure also commits a
     * pay log. The extra map's entries are sent with the order.
     */
    public void onGotOrderInfo(final Activity activity, String channel, String token, JSMasterCpPayInfo payInfo,
                               Map<String, Object> extra, final JSMasterCallBack<JSMasterGotPayInfo> callBack) {
        // The order parameters. getCpUserInfo must be set, or getRoleId throws. amount is sent as
        // the caller's text, unchanged.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("game_id", ConfigUtil.getAppgameAppId(activity));
        params.put("channel_code", channel);
        params.put("amount", payInfo.getAmount());
        params.put("count", payInfo.getCount());
        params.put("product_id", payInfo.getProductId());
        params.put("product_name", payInfo.getProductName());
        params.put("role_id", payInfo.getCpUserInfo().getRoleId());
        params.put("role_name", payInfo.getCpUserInfo().getRoleName());
        params.put("zone_id", payInfo.getZoneId());
        params.put("zone_name", payInfo.getZoneName());
        params.put("ratio", payInfo.getRatio());
        params.put("extra_data", payInfo.getExtraData());
        // putAll runs last, so an extra entry replaces a base parameter with the same key. For
        // example, an extra "channel_code" overrides the channel argument.
        if (extra != null) {
            params.putAll(extra);
        }
        JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_ORDER, params, new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject json = parse(response);
                if (json == null) {
                    fail(activity, JSMasterLogTrackInfo.KEY_METHOD_PAY, -100000, NETWORK_ERROR, callBack);
                } else if ("1".equals(json.optString("status"))) {
                    JSONObject data = dataOf(json);
                    callBack.onSuccess(new JSMasterGotPayInfo(data.optString("order_id"), data.optString("extra")));
                } else {
                    // -100204 separates a refused order from a refused login, which is -100103.
                    fail(activity, JSMasterLogTrackInfo.KEY_METHOD_PAY, -100204, json.optString("msg"), callBack);
                }
            }

            @Override
            public void onCancel() {
                fail(activity, JSMasterLogTrackInfo.KEY_METHOD_PAY, -100000, NETWORK_ERROR, callBack);
            }
        });
    }

    /**
     * Entering a server is reported to the platform as enter data; other actions are the
     * channel's.
     */
    public void submitUserInfo(Context context, JSMasterGameAction gameAction, JSMasterPlatformSubUserInfo userInfo) {
        // The comparison is by identity, so a null action posts nothing. The record is tagged with
        // getChannelName.
        if (gameAction == JSMasterGameAction.ENTER_SERVER) {
            post(JSMasterHttp.URL_COLLECT, new JSMasterEnterDataChannel(context, userInfo, getChannelName()).build());
        }
    }

    /**
     * Sends a gift code with the user name; the answer's msg is shown as a toast.
     */
    public void submitGiftCode(final Context context, String giftCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", ConfigUtil.getAppgameAppId(context));
        // getUsername is null before a login, and that null goes into the parameters as it is.
        params.put("username", getUsername());
        params.put("code", giftCode);
        JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_GIFT_CODE, params, new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                JSONObject json = parse(response);
                // A body that is not JSON shows the network-error text instead of the raw body. A
                // JSON answer without msg shows an empty toast.
                Toast.makeText(context, json == null ? NETWORK_ERROR : json.optString("msg"), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, NETWORK_ERROR, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reports the user's online time; the answer is only logged.
     */
    public void submitUserOnlineTime(Context context, int onlineTime, int onlineTimeInterval) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", ConfigUtil.getAppgameAppId(context));
        params.put("username", getUsername());
        params.put("online_time", onlineTime);
        params.put("online_time_interval", onlineTimeInterval);
        post(JSMasterHttp.URL_ONLINE_TIME, params);
    }

    /**
     * Lets go of the activity and the kept callbacks.
     */
    public void destroySDK(Context context) {
        // Only drops references. Requests already posted still finish, because their anonymous
        // callbacks captured the callback arguments directly.
        mActivity = null;
        loginCallBack = null;
        payCallBack = null;
    }

    public abstract boolean hadPlatformQuitUI();

    public abstract void quit(Context context, JSMasterQuitCallBack quitCallBack);

    public abstract void logout(Context context, JSMasterCallBack<String> callBack);

    /** The meta-data keys that initApplication puts in the SDK configuration map. */
    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    /** The platform's user name, null before a login. */
    public abstract String getUsername();

    public abstract String getPlatformVersion();

    // Activity lifecycle hooks that a channel overrides; nothing to do here.

    public void onStart(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /** Device activation; isLogin marks the one sent after a login. */
    private void sendActivation(Activity activity, boolean isLogin) {
        // Both kinds of activation go to URL_COLLECT, the same endpoint as enter data.
        // buildParams(isLogin) tells them apart.
        post(JSMasterHttp.URL_COLLECT, new JSMasterActivationInfo(activity, getChannelName()).buildParams(isLogin));
    }

    /** A post whose answer is only logged. */
    private void post(final String url, Map<String, Object> params) {
        // Each post uses a new JSMasterAsyTask, and there is no retry on onCancel.
        JSMasterAsyTask.newInstance().doPost(url, params, new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.i(url + " 返回:" + response);
            }

            @Override
            public void onCancel() {
                LogUtil.e(url + " 请求失败");
            }
        });
    }

    private <T> void fail(Context context, String method, int code, String msg, JSMasterCallBack<T> callBack) {
        // The log entry is committed before the game is called back. Code and message are joined
        // with a colon, so -100204 with msg "x" is logged as "-100204:x".
        JSMasterLogTrackInfo.getInstance(context, this, method, code + ":" + msg, null).commit();
        // The game receives the same code and message that went into the log.
        callBack.onFailed(new JSMasterErrorInfo(code, msg));
    }

    /** The answer's data object, empty when it has none. */
    private static JSONObject dataOf(JSONObject json) {
        // optJSONObject returns null both when data is missing and when it is not an object, such
        // as a string or JSON null.
        JSONObject data = json.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    private static JSONObject parse(String response) {
        try {
            // Anything that is not a JSON object, such as an HTML error page or a JSON array,
            // throws JSONException here and gives null.
            return new JSONObject(response);
        } catch (JSONException e) {
            return null;
        }
    }
}
