/*
 * Connects the game running in EgretNativeAndroid to JSMasterSDK: the constructor sets the channel
 * labels and runs _sdkInit, which gets the SDK instance and registers the account-switch callback.
 * Login, logout and switch callbacks update the shared isLogin and username fields and report to
 * mSdkEventListener with SDKConst event codes. subUserInfo and sdkPay parse JSON strings from the
 * game into SDK builder objects, using the stored username. The back-key path destroys the SDK
 * before closing the activity, and the Android lifecycle methods hand each event to masterSDK.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterQuitCallBack;
import com.midevio.master.contacts.JSMasterGameAction;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterCpPayInfo;
import com.midevio.master.entity.user.JSMasterCpUserInfo;
import com.midevio.master.entity.user.JSMasterGotUserInfo;
import com.midevio.master.entity.user.JSMasterPlatformSubUserInfo;
import com.midevio.master.utils.ConfigUtil;
import com.lib.jsmaster.sdk.JSMasterSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 9377平台
 *
 */

public class PlatformSDK extends BasePlatformSDK {
    /**
     * Set only in _sdkInit, which the constructor calls, so every other method relies on
     * construction having finished before it is used.
     */
    private JSMasterSDK masterSDK;
    /**
     * Account name from the latest login or switch result, cleared to null on logout; subUserInfo
     * and sdkPay put it into their builders.
     */
    private String username;
    /**
     * Copied from the login result and passed to the listener as "age" in the EVENT_LOGIN data.
     */
    private int age;
    /**
     * 属于哪个渠道名称,分包名称 用来区分在独立app里面不同的包
     */
    private String packageName;
    private TextView tvDesc;

    /**
     * Each callback below reads mSdkEventListener when it fires, so a listener set after
     * construction still gets later login, logout and switch events.
     */
    public void setSdkCompletionListener(OnSdkEventListener sdkCompletionListener) {
        this.mSdkEventListener = sdkCompletionListener;
    }

    /**
     * Field initializers run after super returns and before this body, so switchCallback and
     * loginCallBack already exist when _sdkInit registers switchCallback.
     */
    public PlatformSDK(Activity mContext, EgretNativeAndroid mNativeAndroid) {
        super(mContext, mNativeAndroid);
        channelName = "9377";
        packageName= "9377_yh";
        this._sdkInit();
    }

    @Override
    protected void _sdkInit() {
        // The SDK is bound to the activity through initGameActivity and onCreate before the switch
        // listener is registered on the same activity.
        masterSDK = JSMasterSDK.getInstance();
        masterSDK.initGameActivity(mContext);
        masterSDK.onCreate(mContext);
        // 注销 或 切换其它账号 回调监听
        masterSDK.setFloatViewSwitchAccountListener(mContext, switchCallback);
    }

    //提交角色信息
    @Override
    public void subUserInfo(String subUserInfo) {

        try {
            // Every key below is required: a missing key or a wrong type throws JSONException, and
            // then nothing is submitted.
            JSONObject jsonObject = new JSONObject(subUserInfo);
            int power=jsonObject.getInt("power");//战力
            int professionId=jsonObject.getInt("professionId");//职业id
            String profession=jsonObject.getString("profession");//职业名称
            String guildName=jsonObject.getString("guildName");//仙盟名称
            int guildId=jsonObject.getInt("guildId");//仙盟id
            int guildTitleId=jsonObject.getInt("guildTitleId");//仙盟职位id
            String guildTitleName=jsonObject.getString("guildTitleName");//仙盟职位名称
            String gender=jsonObject.getString("gender");// 性别
            String roleName=jsonObject.getString("roleName");//角色名称
            String roleId=jsonObject.getString("roleId");// 角色id
            int gameLv=jsonObject.getInt("gameLv");//角色等级
            String zoneId=jsonObject.getString("zoneId");//区服id
            String zoneName=jsonObject.getString("zoneName");//区服名称
            int roleCTime=jsonObject.getInt("roleCTime");//角色创建时间
            int vipLv=jsonObject.getInt("vipLv");
            int action=jsonObject.getInt("action");
            int firstRechargeAmount = jsonObject.getInt("firstRechargeAmount");  //首次充值金额
            int totalRechargeAmount = jsonObject.getInt("totalRechargeAmount"); //充值总金额
            int nowTime= jsonObject.getInt("nowTime");
            // Ints join as decimal text in this fixed order; e.g. zoneId "1", roleId "20", gameLv
            // 3, vipLv 0, power 100, first 6, total 6, roleCTime 1000, nowTime 2000 give
            // "120301006610002000#" plus the key, so any change of order or fields changes the
            // hash the server checks.
            String zeusSignSrc = zoneId+roleId+gameLv+vipLv+power+firstRechargeAmount+totalRechargeAmount+roleCTime+nowTime+"#"+"YOUR_CP_SIGN_KEY";
            // The hash goes to setCpSign, and nowTime goes to setCpTimestamp as the matching time
            // value.
            String cpSign = utils.md5(zeusSignSrc);
            ArrayList<Map<String, Object>> friendlist= new ArrayList<Map<String,Object>>(); //角色好友列表
            JSONArray myJsonArray = jsonObject.getJSONArray("friendRoleIDList");//好友列表
            // Each entry gets roleid from the element's JSON text, with fixed nexusid 6, the fixed
            // relation name and intimacy 0; an empty array gives an empty friend list.
            for (int i = 0; i < myJsonArray.length(); i++){
                String roleid = myJsonArray.getJSONObject(i).toString();
                int nexusid = 6;
                String nexusname = "爱慕";
                int intimacy = 0; //亲密度 int类型
                Map<String,Object> tempMap=new HashMap<String, Object>();
                tempMap.put("roleid", roleid);//角色id
                tempMap.put("intimacy", intimacy);//亲密度
                tempMap.put("nexusid", nexusid);//关系id
                tempMap.put("nexusname", nexusname);//关系名称
                friendlist.add(tempMap);
            }

            // Level, VIP level and both recharge amounts are turned into strings with ""+, and the
            // balance is always "0".
            JSMasterPlatformSubUserInfo.Builder builder = new JSMasterPlatformSubUserInfo.Builder();
            builder.setPower(power)
                    .setProfessionId(professionId)
                    .setProfession(profession)
                    .setGuildName(guildName)
                    .setGuildId(guildId)
                    .setGuildTitleId(guildTitleId)
                    .setGuildTitleName(guildTitleName)
                    .setGender(gender)
                    .setUserName(username)
                    .setRoleName(roleName)
                    .setRoleId(roleId)
                    .setGameLevel(""+gameLv)
                    .setZoneId(zoneId)
                    .setZoneName(zoneName)
                    .setBalance("0")//游戏币数量 String
                    .setFirstRechargeAmount(""+firstRechargeAmount) //首次充值金额 String
                    .setTotalRechargeAmount(""+totalRechargeAmount) //充值总金额 String
                    .setCpSign(cpSign)//CP服务器用于校验 sign 的签名 字符串
                    .setCpTimestamp(nowTime)// CP服务器用于校验 sign 的时间戳
                    .setRoleCTime(roleCTime) //角色创建时间
                    .setVipLevel(vipLv+"");
            builder.setFriendsList(friendlist); //角色好友列表

            // action is used as an index into JSMasterGameAction.values(), so callers must send
            // the enum ordinal, as finish and the switch and login callbacks do. A value outside the
            // range throws ArrayIndexOutOfBoundsException, which the JSONException catch below does
            // not handle.
            masterSDK.submitUserInfo(mContext, JSMasterGameAction.values()[action], builder.build());
        } catch (JSONException e) {
        }
    }

    @Override
    //提交兑换码
    public void submitGiftCode(String giftCode) {
        // The code is passed on as given, with no local check.
        masterSDK.submitGiftCode(mContext, giftCode);
    }

    @Override
    public void sdkPay(String payInfo) {
        // isLogin is set true by a login or an account switch and false by a logout, so payment is
        // refused until a login succeeds.
        if(!isLogin) {
            Toast.makeText(mContext, "请先登录", Toast.LENGTH_LONG).show();
            return ;
        }
        try{
            // All fields read below are required; a missing key ends in the toast in the catch,
            // and doPayBySDK is not called.
            JSONObject payObject = new JSONObject(payInfo);
            final JSMasterCpPayInfo payObj = new JSMasterCpPayInfo();
            JSMasterCpUserInfo.Builder builder = new JSMasterCpUserInfo.Builder();

            String roleName = payObject.getString("roleName");//角色名称
            String roleId = payObject.getString("roleId");//角色id
            String gameLevel = payObject.getString("gameLevel");//游戏等级
            String vipLevel = payObject.getString("vipLevel");//vip等级
            String zoneId = payObject.getString("zoneId");//分区id
            String zoneName = payObject.getString("zoneName");//区服名称
            // amount is read as text and goes through Double, so the fraction is dropped: "6.9"
            // becomes 6. Non-numeric text, like a missing or mistyped field, ends in the catch
            // below, which shows the failure.
            int amount = Double.valueOf(payObject.getString("amount")).intValue();//支付金额
            // The amount is logged at error level as soon as it has been parsed.
            Log.e("开始调起充值--", String.valueOf(amount));
            // ratio and count must be JSON numbers; an int-convertible string also passes getInt,
            // but other text throws JSONException.
            int ratio = payObject.getInt("ratio");//游戏币与人民币比例
            int count = payObject.getInt("count");//充值数量
            String productName = payObject.getString("productName");//计费点名称
            String productId = payObject.getString("productId");//计费点id
            String productNameNoCount = payObject.getString("productNameNoCount");//不带数量的计费点描述
            String extraData = payObject.getString("extraData");//透传字段
            builder.setRoleName(roleName)//角色名称
                    .setRoleId(roleId)//角色id
                    .setUserName(this.username)//账号
                    .setGameLevel(gameLevel)//游戏等级
                    .setVipLevel(vipLevel)//vip等级
                    .setZoneId(zoneId)//分区id
                    .setZoneName(zoneName)//区服名称
                    .setBalance("0");//游戏币数量
            // The role data is built first and attached to payObj; the app name and terminal id
            // below are fixed, not taken from payInfo.
            payObj.setCpUserInfo(builder.build());//cp平台的角色数据
            payObj.setAmount(String.valueOf(amount)); //支付金额
             payObj.setRatio(ratio); //游戏币与人民币的比例
            payObj.setProductName(productName);//商品或计费点的名称
            payObj.setProductId(productId); //商品或计费点的id
            payObj.setAppName("纯白地平线");  //游戏名称
            payObj.setZoneId(zoneId);//分区id
            payObj.setZoneName(zoneName); //游戏区名称
            payObj.setTerminalId("xj"); //cp标识用户角区
            payObj.setExtraData(extraData);//cp传递的自定义数据
            payObj.setProductNameNoCount(productNameNoCount);//不带数量的计费点描述
            payObj.setCount(count);//数量
            // Both results only show a toast, with the order id from "key_order_id" on success;
            // neither changes isLogin nor notifies the listener.
            masterSDK.doPayBySDK(mContext, payObj, new JSMasterCallBack<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                    Toast.makeText(mContext, "支付成功:" + result.get("key_order_id"), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailed(JSMasterErrorInfo errorInfo) {
                    Toast.makeText(mContext, "支付失败:" + errorInfo.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (JSONException | NumberFormatException e){
            Toast.makeText(mContext, "支付失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void sdkLogin() {
        // The result arrives later through loginCallBack, not as a return value.
        masterSDK.login(mContext, loginCallBack);
    }

    // 用户在线时间上报
    @Override
    public void submitUserOnlineTime(int onlineTime, int onlineTimeInterval) {
        // Both values are passed on unchanged.
        masterSDK.submitUserOnlineTime(mContext, onlineTime, onlineTimeInterval);
    }

    @Override
    public void sdkLogout() {
        // On failure isLogin and username keep their values; only success clears them.
        masterSDK.logout(mContext, new JSMasterCallBack<String>() {
            @Override
            public void onFailed(JSMasterErrorInfo errorInfo) {
                Toast.makeText(mContext, "注销失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                Toast.makeText(mContext, "注销成功", Toast.LENGTH_LONG).show();
                isLogin = false;
                username = null;

                // EVENT_LOGOUT tells the listener about a logout, and only after the SDK reports
                // success. Without a listener the logout still happens.
                if(mSdkEventListener != null)
                    mSdkEventListener.onSdkEvent(SDKConst.EVENT_LOGOUT, null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The platform decides whose quit UI is shown: its own dialog through quit, or the
        // AlertDialog below.
        if (masterSDK.hadPlatformQuitUI()) {
            masterSDK.quit(mContext, new JSMasterQuitCallBack() {
                @Override
                public void cancel() {
                }

                @Override
                public void quit() {
                    // 使用平台的退出弹窗，直接进行销毁SDK和完全退出操作
                    masterSDK.destroySDK(mContext);
                    // Closes the activity only after destroySDK; cancel does nothing, so play
                    // continues.
                    mContext.finish();
                }
            });
        } else {
            // Shown before the game's own confirmation dialog is built.
            Toast.makeText(mContext, "使用游戏的退出UI", Toast.LENGTH_LONG).show();

            // Only the positive button destroys the SDK and finishes the activity; the negative
            // button just closes the dialog.
            new AlertDialog.Builder(mContext)
                    .setTitle("确认退出游戏？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                        // 确认后销毁SDK并退出
                        @Override
                        public void onClick(DialogInterface dialog, int which){

                            masterSDK.destroySDK(mContext);
                            mContext.finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }

    @Override
    public void finish(){
        JSONObject messObj = new JSONObject();
        try {
            // Does not close anything here: it sends {"action": ROLE_LOGOUT ordinal} to the game
            // as "noticeSubUserInfo", and mContext must be a MainActivity or the cast throws
            // ClassCastException.
            messObj.put("action", JSMasterGameAction.ROLE_LOGOUT.ordinal());
            // When MainActivity reports that the game is not running, nothing is sent.
            if(((MainActivity)mContext).getIsRunGame()){
                mNativeAndroid.callExternalInterface("noticeSubUserInfo", messObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This and the lifecycle methods below pass each event to masterSDK with the activity,
        // with no local handling.
        masterSDK.onActivityResult(mContext, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent data) {
        masterSDK.onNewIntent(mContext, data);
    }

    @Override
    // 游戏适配横竖屏切换
    public void onConfigurationChanged(Configuration newConfig) {
        masterSDK.onConfigurationChanged(mContext, newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        masterSDK.onSaveInstanceState(mContext, outState);
    }

    @Override
    protected void onStart() {
        // The start, resume, pause, stop, restart and destroy calls map one-to-one onto the SDK
        // methods of the same name.
        masterSDK.onStart(mContext);
    }

    @Override
    protected void onResume() {
        masterSDK.onResume(mContext);
    }

    @Override
    protected void onPause() {
        masterSDK.onPause(mContext);
    }

    @Override
    protected void onStop() {
        masterSDK.onStop(mContext);
    }

    @Override
    protected void onRestart() {
        masterSDK.onRestart(mContext);
    }

    @Override
    protected void onDestroy() {
        masterSDK.onDestroy(mContext);
    }

    @Override
    protected void onWindowFocusChanged(boolean hasFocus) {
        // Unlike the other forwards, this call takes no activity argument.
        masterSDK.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        masterSDK.onRequestPermissionsResult(mContext, requestCode, permissions, grantResults);
    }

    @Override
    public void destroySDK(){
        // Also reached from both quit paths in onBackPressed before the activity is finished.
        masterSDK.destroySDK(mContext);
    }

    //获取子用户信息 游戏账号切换监听
    private JSMasterCallBack<JSMasterGotUserInfo> switchCallback = new JSMasterCallBack<JSMasterGotUserInfo>() {
        // Registered in _sdkInit, so it handles logout or account switch from the SDK float view,
        // separate from sdkLogout.
        @Override
        public void onFailed(JSMasterErrorInfo errorInfo) {
            // Only this one error code is forwarded as EVENT_SWITCH. All other failures here are
            // ignored.
            if (errorInfo.getErrorCode() == -1000103) {
                isLogin = false;
                if(mSdkEventListener != null)
                    mSdkEventListener.onSdkEvent(SDKConst.EVENT_SWITCH, null);
            }
        }

        @Override
        public void onSuccess(JSMasterGotUserInfo result) {
            // The new account replaces the old one for later pay and role submissions.
            isLogin = true;
            // Replaces username, so later pay and role submissions carry the new account.
            username = result.getUserName();
            try {
                JSONObject messObj = new JSONObject();
                // An account switch reports the same EVENT_SUBUSERINFO with the LOGIN ordinal as a
                // fresh login. Unlike the login path, no new account data is sent with it.
                messObj.put("action", JSMasterGameAction.LOGIN.ordinal());
                mSdkEventListener.onSdkEvent(SDKConst.EVENT_SUBUSERINFO, messObj);
            } catch (JSONException e) {
            }
        }
    };

    //登录回调
    private JSMasterCallBack<JSMasterGotUserInfo> loginCallBack = new JSMasterCallBack<JSMasterGotUserInfo>() {
        // Fires when the SDK completes the login started in sdkLogin.
        @Override
        public void onSuccess(JSMasterGotUserInfo result) {
            //拿到用户信息的结果
            isLogin = true;
            // username is kept for later subUserInfo and sdkPay calls. Before the first successful
            // login and after a logout those calls pass null.
            username = result.getUserName();
            // channelname comes from ConfigUtil's app id for this context, not from the
            // channelName field, and is sent under the key "channelName".
            String channelname= ConfigUtil.getAppgameAppId(mContext);
            age = result.getAge();
            // Without a listener, isLogin, username and age are still updated, but no event is
            // sent.
            if(mSdkEventListener != null){
                try
                {
                    JSONObject eventData = new JSONObject();
                    eventData.put("isOk", true); //登录成功时传
                    eventData.put("channelName",channelname);
                    eventData.put("token", result.getToken());
                    eventData.put("userName", username);
                    eventData.put("age", age);
                    eventData.put("packageName",packageName);
                    eventData.put("codeVersion", BuildConfig.CODE_VERSION);
                    // EVENT_LOGIN carries the login result. It is sent before EVENT_SUBUSERINFO, so the
                    // listener has the account data before it gets the LOGIN action.
                    mSdkEventListener.onSdkEvent(SDKConst.EVENT_LOGIN, eventData);
                    JSONObject messObj = new JSONObject();
                    messObj.put("action", JSMasterGameAction.LOGIN.ordinal());
                    mSdkEventListener.onSdkEvent(SDKConst.EVENT_SUBUSERINFO, messObj);
                }
                catch (JSONException e){
                }
            }
        }

        @Override
        public void onFailed(JSMasterErrorInfo errorInfo) {
            // Shows the SDK error message, clears isLogin so sdkPay refuses, and sends no event to
            // the listener.
            Toast.makeText(mContext, errorInfo.getErrorMsg(), Toast.LENGTH_LONG).show();
            isLogin = false;
        }
    };
}
