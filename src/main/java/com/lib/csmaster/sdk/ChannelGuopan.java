/*
 * Adapts a game SDK, reached through the IGPApi that GPApiFactory supplies, to the host's IChannel
 * interface. It covers setup, login followed by a real-name lookup, logout, the exit dialog,
 * payment, role-info upload and forwarding of Activity lifecycle events. One shared instance holds
 * the API handle, the inited flag and the host callback, and all of these are set during init.
 * Lifecycle calls and quitGame do nothing until mIGPApi exists, and channelLogin fails until the
 * init observer sees code 0. channelPay, submitUserInfoData and getChannelSdkVersion use mIGPApi
 * without a null check, so init must have created it before they are called.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPQueryCertInfo;
import com.flamingo.sdk.access.GPQueryCertResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPQueryCertInfoObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelGuopan implements IChannel {
    /**
     * The one shared instance, created lazily by getInstance and kept for the life of the process.
     */
    private static ChannelGuopan channelGuopan;
    private IGPApi mIGPApi;
    private String TAG = ChannelGuopan.class.getSimpleName();
    /**
     * Set to true only by the init observer on result code 0, and never reset; channelLogin checks
     * it before it calls into the SDK.
     */
    private boolean inited = false;
    /**
     * Takes the age from the most recent lookup that reported the player as certified.
     */
    private int age;

    private ChannelGuopan() {

    }

    /**
     * The first null test avoids taking the lock once the instance exists; the second, inside the
     * lock, stops two threads that both passed the first test from each building an instance.
     */
    public static ChannelGuopan getInstance() {
        if (channelGuopan == null) {
            synchronized (ChannelGuopan.class) {
                if (channelGuopan == null) {
                    channelGuopan = new ChannelGuopan();
                }
            }
        }
        return channelGuopan;

    }

    /**
     * Each lifecycle forwarder drops the event while mIGPApi is null: before init, after init got
     * null initData, or on the newer-target path until the factory callback has run.
     */
    public void onCreate(Activity context) {
        if (mIGPApi == null)
            return;
        mIGPApi.onCreate(context);
    }

    public void onStart(Activity context) {
        if (mIGPApi == null)
            return;
        mIGPApi.onStart(context);
    }

    public void onRestart(Activity context) {
        if (mIGPApi == null)
            return;
        mIGPApi.onRestart(context);
    }

    @Override
    public void init(final Context mActivity, final Object initData, ChannelResultCallback callBack) {
        // Stored before the null check so that even the configuration failure below can reach the
        // host; each init call replaces the callback used by every later report.
        callback = callBack;

        // With no initData, mIGPApi stays null and inited stays false, so lifecycle calls do
        // nothing and login fails with -2; the host gets INIT failure 2, a configuration error.
        if (initData == null) {
            Log.e(ChannelGuopan.class.getSimpleName(), "请检查appId与appKey参数的正确性！");
            if (callback != null) {
                callback.onFailure(ActionCode.INIT, 2, "请检查appId与appKey参数的正确性！");
            }
            return;
        }

        // Either way of obtaining the API ends in initSdk with this observer.
        // Only code 0 sets inited, before the host is told, so the host may log in from its
        // callback; codes outside 0 to 3 reach the host as neither success nor failure.
        final IGPSDKInitObsv initObsv = new IGPSDKInitObsv() {
            public void onInitFinish(GPSDKInitResult initResult) {
                switch (initResult.mInitErrCode) {
                    case 0:
                        inited = true;
                        callback.onSuccess(ActionCode.INIT, "初始化回调:初始化成功");
                        break;
                    case 1:
                        callback.onFailure(ActionCode.INIT, initResult.mInitErrCode, "初始化回调:初始化网络错误");
                        break;
                    case 2:
                        callback.onFailure(ActionCode.INIT, initResult.mInitErrCode, "初始化回调:初始化配置错误");
                        break;
                    case 3:
                        callback.onFailure(ActionCode.INIT, initResult.mInitErrCode, "初始化回调:游戏需要更新");
                        break;
                }
            }
        };

        // targetSdkVersion > 22 时使用支持运行时权限的接口
        if (mActivity.getApplicationInfo().targetSdkVersion > 22) {
            // On this path mIGPApi is assigned only inside the callback, so it stays null until
            // the factory answers, and events forwarded in that gap are lost.
            GPApiFactory.getGPApiForMarshmellow(mActivity, new Callback() {
                @Override
                public void onCallBack(IGPApi igpApi) {
                    mIGPApi = igpApi;
                    // 关闭调试日志
                    mIGPApi.setLogOpen(false);
                    // SDK生命周期
                    mIGPApi.onCreate((Activity) mActivity);

                    // 设置sdk内部事件回调（退出、切换账号通知）
                    mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {

                        @Override
                        public void onSdkLogout() {
                            Log.e(TAG, mActivity.getApplicationInfo().targetSdkVersion + "> 22 --onSdkLogout---登出成功");
                            callback.onSuccess(ActionCode.LOGOUT, "登出成功");
                        }

                        @Override
                        public void onSdkSwitchAccount() {
                            // On this path a switch-account event is only logged, so the host
                            // receives no callback for it.
                            Log.e(TAG, mActivity.getApplicationInfo().targetSdkVersion + "> 22 ----onSdkSwitchAccount---登出成功");
                        }
                    });

                    // Unchecked cast: initData must be a Map whose "appId" and "appKey" values are
                    // Strings; any other object throws ClassCastException inside this callback
                    // rather than in init.
                    Map<String, String> initParam = (Map<String, String>) initData;
                    String appid = initParam.get("appId");
                    String appKey = initParam.get("appKey");
                    //初始化sdk
                    mIGPApi.initSdk(mActivity, appid, appKey, initObsv);
                }
            });
        } else {
            // Here a switch-account event is reported to the host as LOGOUT.
            mIGPApi = GPApiFactory.getGPApi();
            mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {

                @Override
                public void onSdkLogout() {
                    Log.e(TAG, mActivity.getApplicationInfo().targetSdkVersion + " < 23 ----onSdkLogout---登出成功");
                    callback.onSuccess(ActionCode.LOGOUT, "登出成功");
                }

                @Override
                public void onSdkSwitchAccount() {
                    Log.e(TAG, mActivity.getApplicationInfo().targetSdkVersion + " < 23 ----onSdkSwitchAccount---登出成功");
                    callback.onSuccess(ActionCode.LOGOUT, "登出成功");
                }
            });
            Map<String, String> initParam = (Map<String, String>) initData;
            // On this older-target path mIGPApi is set synchronously, before init returns, but
            // inited still waits for the observer.
            mIGPApi.initSdk(mActivity, initParam.get("appId"), initParam.get("appKey"), initObsv);
        }
    }

    /**
     * Null until init runs; most reports test it first, but the init observer, the logout events
     * and the real-name lookup call it directly.
     */
    private ChannelResultCallback callback;

    /**
     * 登录，成功后查询实名信息再回调
     *
     * @param mActivity
     */
    @Override
    public void channelLogin(final Context mActivity) {
        // Before a successful init the SDK is never asked to log in, and the host gets failure
        // code -2 instead.
        if (inited) {
            IGPUserObsv loginObserver = new IGPUserObsv() {

                @Override
                public void onFinish(GPUserResult result) {
                    // Only codes 0 and 1 reach the host; any other login result is dropped, so the
                    // host hears nothing back.
                    switch (result.mErrCode) {
                        case 0:
                            if (callback == null) return;
                            final Map<String, String> map = new HashMap<String, String>();

                            // The uin and token are read as soon as login succeeds, so the map
                            // already holds game_uin and token before the real-name lookup starts.
                            final String uin = mIGPApi.getLoginUin();
                            final String token = mIGPApi.getLoginToken();
                            map.put("game_uin", uin);
                            map.put("token", token);
                            //查询实名信息
                            ((Activity)mActivity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GPApiFactory.getGPApi().queryCertInfo(new IGPQueryCertInfoObsv() {
                                        @Override
                                        public void onQueryCertInfoFinish(GPQueryCertResult gpQueryCertResult, GPQueryCertInfo gpQueryCertInfo) {
                                            // A failed lookup does not fail the login: the else
                                            // branch still reports success with only game_uin and
                                            // token in the map.
                                            if (gpQueryCertResult.mErrCode == 0) {
                                                Log.e("guopanSdk", "玩家是否已实名：" + gpQueryCertInfo.mHasCertified);
                                                Log.e("guopanSdk", "玩家的年龄：" + gpQueryCertInfo.mAge);

                                                // LOGIN success is reported for every player, with
                                                // an age only for a certified one.
                                                if (gpQueryCertInfo.mHasCertified) {
                                                    // The int age becomes a string through
                                                    // concatenation, so a certified player of 18 gets
                                                    // the entry "age" = "18".
                                                    map.put("age", gpQueryCertInfo.mAge+"");
                                                    age = gpQueryCertInfo.mAge;
                                                }
                                                callback.onSuccess(ActionCode.LOGIN, map);
                                            } else {
                                                Log.e("guopanSdk", "查询实名信息失败，可能是未登录或发行关系的三方sdk未支持");
                                                callback.onSuccess(ActionCode.LOGIN, map);
                                            }
                                        }
                                    });
                                }
                            });
                            break;
                        case 1:
                            if (callback != null) {
                                callback.onFailure(ActionCode.LOGIN, result.mErrCode, result.mExt);
                            }
                            break;
                    }
                }
            };
            // The result comes back later through loginObserver, not from this call.
            mIGPApi.login(mActivity, loginObserver);
        } else {
            if (callback != null) {
                callback.onFailure(ActionCode.LOGIN, -2, "未初始化");
            }
        }
    }

    /**
     * 登出
     */
    public void channelLogout(Context context) {
        // Nothing is reported from here; the host learns of the logout when the SDK fires
        // onSdkLogout on the inner event observer set in init.
        if (mIGPApi != null) {
            Log.e(TAG, "---channelLogout----");
            mIGPApi.logout();
        }

    }

    public void onResume(Activity context) {
        if (mIGPApi == null)
            return;
        mIGPApi.onResume(context);
    }

    public void onPause(Activity context) {
        if (mIGPApi == null)
            return;
        mIGPApi.onPause(context);
    }


    public void onStop(Activity context) {
        if (mIGPApi == null)
            return;
        mIGPApi.onStop(context);
    }

    /**
     * mIGPApi and inited are not cleared here, so a later Activity using the same instance keeps
     * the same API handle.
     */
    public void onDestroy(Activity context) {
        if (mIGPApi == null)
            return;
        mIGPApi.onDestroy(context);
    }


   /**
    * 退出
    *
    * @param context
    */
   @Override
    public void quitGame(Context context) {
        // Dropped while mIGPApi is null, like the lifecycle calls. Only result codes 1, 6 and 7
        // reach the host; any other code is ignored.
        if (mIGPApi == null)
            return;
        mIGPApi.exit(new IGPExitObsv() {

            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                // Code 1 reports EXIT success with an empty message, and codes 6 and 7 report
                // failure carrying the SDK's own code.
                switch (gpExitResult.mResultCode) {
                    case 1:
                        // 退出游戏
                        if (callback != null) {
                            callback.onSuccess(ActionCode.EXIT, "");
                        }
                        break;
                    case 6:
                        if (callback != null) {
                            callback.onFailure(ActionCode.EXIT, gpExitResult.mResultCode, "退出回调:调用退出弹框失败");
                        }
                        break;
                    case 7:

                        if (callback != null) {
                            callback.onFailure(ActionCode.EXIT, gpExitResult.mResultCode, "退出回调:调用关闭退出弹框");
                        }
                        break;
                }
            }
        });
    }


    /**
     * 支付
     */
    @Override
    public void channelPay(Context mActivity, Object payInfo) {
        // A null order is only logged, so the host gets no PURCHASE callback at all.
        if (payInfo == null) {
            Log.d(ChannelGuopan.class.getSimpleName(), "订单信息参数不能为空");
            return;
        }
        //初始化购买请求包（对象）
        final Map<String, Object> payMap = (Map<String, Object>) payInfo;

        // GP支付信息
        GPSDKGamePayment payParam = new GPSDKGamePayment();
        payParam.mItemPrice = (float) payMap.get("amount");
        payParam.mItemOrigPrice = (float) payMap.get("amount");
        payParam.mItemCount = (int)payMap.get("count");
        payParam.mCurrentActivity = (Activity) mActivity;
        // The order id serves as the SDK serial number and is also captured for the success bundle
        // below.
        payParam.mSerialNumber = (String) payMap.get("orderid");
        final String orderid = (String) payMap.get("orderid");

        payParam.mItemId = (String) payMap.get("productId");
        payParam.mItemName = (String) payMap.get("productName");

        payParam.mReserved = (String) payMap.get("extra");

        payParam.mPlayerId = (String) payMap.get("roleId");
        payParam.mPlayerNickName = (String) payMap.get("roleName");
        payParam.mServerId = (String) payMap.get("zoneId");
        payParam.mServerName = (String) payMap.get("zoneName");
        payParam.mRate = (int) payMap.get("ratio");
        // The payment description repeats the product name.
        payParam.mPaymentDes = (String) payMap.get("productName");


        payParam.mExt = (String) payMap.get("extraData");

        //发起支付请求
        mIGPApi.buy(payParam, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult gpPayResult) {
                if (gpPayResult == null) {
                    return;
                }
                // Only code 4 maps to -100200, and every other reported failure maps to -100201.
                // Codes 6, -1, 9, 7 and 3 are only logged and reach the host as neither success
                // nor failure. For example, code 2 gives onFailure(PURCHASE, -100201, "余额不足").
                switch (gpPayResult.mErrCode) {
                    //succeed
                    case 0:
                        // The bundle carries the order id taken from the request map, not anything
                        // from the SDK result.
                        Bundle bundle = new Bundle();
                        bundle.putString("key_order_id", orderid);
                        if (callback != null)
                            callback.onSuccess(ActionCode.PURCHASE, bundle);
                        break;
                    // 其他错误
                    case 1000:
                        if (callback != null) {
                            callback.onFailure(ActionCode.PURCHASE, -100201, "其他错误");
                        }
                        break;
                    case 6:
                        // 后台正在轮循购买
                        Log.d(ChannelGuopan.class.getSimpleName(), "支付回调:后台正在轮循购买");
                        break;
                    case 4:
                        if (callback != null) {
                            callback.onFailure(ActionCode.PURCHASE, -100200, "用户取消");
                        }
                        break;
                    case -1:
                        // 用户未登陆
                        Log.d(ChannelGuopan.class.getSimpleName(), "支付回调:无登陆");
                        break;
                    case 9:
                        // 登录态失效
                        Log.d(ChannelGuopan.class.getSimpleName(), "支付回调:登录态失效");
                        break;
                    case 5:
                        if (callback != null) {
                            callback.onFailure(ActionCode.PURCHASE, -100201, "服务器错误");
                        }
                        break;
                    case 7:
                        // 后台购买成功
                        Log.d(ChannelGuopan.class.getSimpleName(), "支付回调:后台购买成功");
                        break;
                    case 8:
                        if (callback != null) {
                            callback.onFailure(ActionCode.PURCHASE, -100201, "后台购买超时");
                        }
                        break;
                    case 3:
                        Log.d(ChannelGuopan.class.getSimpleName(), "支付回调:该订单已经完成");
                        break;
                    case -2:
                        // 订单信息参数有误
                        if (callback != null) {
                            callback.onFailure(ActionCode.PURCHASE, -100201, "参数错误");
                        }
                        break;
                    case 2:
                        // 余额不足
                        if (callback != null) {
                            callback.onFailure(ActionCode.PURCHASE, -100201, "余额不足");
                        }
                        break;
                    case 1:
                        if (callback != null) {
                            callback.onFailure(ActionCode.PURCHASE, -100201, "用户被限制");
                        }
                        break;
                    // Codes not listed above still reach the host as -100201, with the result's
                    // toString appended to the message.
                    default:
                        if (callback != null) {
                            callback.onFailure(ActionCode.PURCHASE, -100201, "未知错误 " + gpPayResult.toString());
                        }
                        break;

                }
            }
        });
    }

    /**
     * 上报用户信息
     *
     * @param context
     * @param dataType 上报类型
     * @param data     角色信息
     */
    @Override
    public void submitUserInfoData(Context context, Object dataType, Object data) {
        // dataType must be an Integer, and data must be a HashMap itself, because the cast names
        // HashMap rather than Map; another Map type throws ClassCastException.
        int type = (int) dataType;
        final HashMap<String, Object> map = (HashMap<String, Object>) data;
        GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
        // 1.玩家等级()
        gpsdkPlayerInfo.mGameLevel = (String) map.get("gameLevel");
        //2.角色id（必须调用）
        gpsdkPlayerInfo.mPlayerId = (String) map.get("roleId");
        // 3.角色名（必须调用）
        gpsdkPlayerInfo.mPlayerNickName = (String) map.get("roleName");
        //4.区服id（必须调用）
        gpsdkPlayerInfo.mServerId = (String) map.get("zoneId");
        //5.区服名称（必须调用）
        gpsdkPlayerInfo.mServerName = (String) map.get("zoneName");
        //6.当前剩余游戏币（必须调用）
        final float balance = (float) map.get("balance");
        // "balance" must be a Float in the map, since the float cast above unboxes through Float.
        gpsdkPlayerInfo.mBalance = balance;
        //7.角色当前vip等级
        gpsdkPlayerInfo.mGameVipLevel = (String) map.get("vipLevel");
        //8.角色帮会或工会名称
        gpsdkPlayerInfo.mPartyName = (String) map.get("getGuildName");
        //9.玩家拓展数据
        String power = (String) map.get("power");

        // The extension JSON holds only fighting_power. With org.json, putting a null value
        // removes the key, so a missing "power" produces "{}".
        JSONObject jo = new JSONObject();
        try {
            jo.put("fighting_power", power);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        gpsdkPlayerInfo.mExt = jo.toString();

        Log.e(ChannelGuopan.class.getSimpleName(), "上报的信息为0:" +
                map.get("gameLevel") + ";" +
                map.get("roleId") + ";" +
                map.get("roleName") + ";" +
                map.get("zoneId") + ";" +
                map.get("zoneName") + ";" +
                balance + ";" +
                map.get("vipLevel") + ";" +
                map.get("getGuildName") + ";" +
                jo.toString());


        // Host types map to SDK types as 0 to 100, 1 to 101, 2 to 102 and 4 to 103. Only type 2
        // goes through createPlayerInfo, and any other type builds the info but sends nothing.
        if (type == 0) {
            gpsdkPlayerInfo.mType = 100;
            mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
        } else if (type == 2) {
            gpsdkPlayerInfo.mType = 102;
            mIGPApi.createPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
        } else if (type == 1) {
            gpsdkPlayerInfo.mType = 101;
            mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
        } else if (type == 4) {
            gpsdkPlayerInfo.mType = 103;
            mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
        }

    }

    /**
     * Shared by every upload and create call; it only logs the outcome, so the host is never told
     * whether a report succeeded.
     */
    private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv() {

        @Override
        public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {

            if (gpUploadPlayerInfoResult.mResultCode == 0) {
                Log.e(ChannelGuopan.class.getSimpleName(), "上报数据回调:成功");
            } else {
                Log.e(ChannelGuopan.class.getSimpleName(), "上报数据回调:失败");
            }

        }

    };


    public void onActivityResult(Activity context, int requestCode,
                                 int resultCode, Intent data) {
        if (mIGPApi == null)
            return;
        mIGPApi.onActivityResult(context, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity context, Intent intent) {
        // Only the Activity is passed to the SDK here, and the call is dropped while mIGPApi is
        // null.
        if (mIGPApi == null) return;

        mIGPApi.onNewIntent(context);
    }

    @Override
    public String getChannelSdkVersion() {
        // Not guarded like the lifecycle calls, so asking for the version before init has created
        // mIGPApi throws NullPointerException.
        return mIGPApi.getVersion();
    }
}
