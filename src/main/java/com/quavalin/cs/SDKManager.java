/*
 * Wraps one PlatformSDK behind a single object that the activity and game code talk to. The
 * constructor builds the PlatformSDK and registers sdkEventListener, so SDK results flow back
 * through onSdkEvent, which turns each event type into a named call into the game's script layer
 * through EgretNativeAndroid. Calls from the game and the activity's lifecycle callbacks go the
 * other way, each forwarded unchanged to platformSDK.
 */
package com.quavalin.cs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public class SDKManager {

    private MainActivity mActivity=null;
    private EgretNativeAndroid mNativeAndroid=null;

    private PlatformSDK platformSDK=null;

    /**
     * activity and nativeAndroid are kept so the listener can reach the video helper and the
     * script bridge; neither is checked for null.
     */
    public SDKManager(MainActivity activity, EgretNativeAndroid nativeAndroid) {
        mActivity=activity;
        mNativeAndroid=nativeAndroid;
        platformSDK =new PlatformSDK(activity,nativeAndroid);
        // sdkEventListener is already set here because field initializers run before the
        // constructor body.
        platformSDK.setSdkCompletionListener(sdkEventListener);
    }
    /**
     * Translates SDKConst event codes into script callbacks; data is read only for login and
     * sub-user-info events, so those must carry a non-null JSONObject, and unknown codes are
     * ignored.
     */
    BasePlatformSDK.OnSdkEventListener  sdkEventListener = new BasePlatformSDK.OnSdkEventListener (){

        @Override
        public void onSdkEvent(int type, JSONObject data) {
            switch (type) {
                case SDKConst.EVENT_LOGOUT:
                case SDKConst.EVENT_SWITCH:
                    // Logout and switch share one path: any playing video is removed first, then
                    // the script gets onSdkLogout with an empty payload.
                    mActivity.getVideoHelper().removeVideo();
                    mNativeAndroid.callExternalInterface("onSdkLogout", "");
                    break;
                case SDKConst.EVENT_SHARE:
                    mNativeAndroid.callExternalInterface("onSdkShare", "");
                    break;
                case SDKConst.EVENT_LOGIN:
                    // The login end is reported before the script is told, and the JSON object is
                    // passed on in its string form.
                    Reporter.track("SDK_LOGIN_END");
                    mNativeAndroid.callExternalInterface("onSdkLoginBack", data.toString());
                    break;
                case SDKConst.EVENT_SUBUSERINFO:
                    mNativeAndroid.callExternalInterface("noticeSubUserInfo", data.toString());
                    break;
                default:
                    break;
            }
        }
    };

    //外部调用开始
    public void adjustEvent(String eventType) {
        // Every method from here down to the closing marker passes its arguments unchanged to the
        // matching PlatformSDK method and returns nothing.
        platformSDK.adjustEvent(eventType);
    }

    public void finish(){
        platformSDK.finish();
    };
    public void onBackPressed(){
        platformSDK.onBackPressed();
    };
    public void sdkLogin(){
        platformSDK.sdkLogin();
    };
    public void sdkLogout(){
        platformSDK.sdkLogout();
    };
    public void sdkShare(){
        platformSDK.sdkShare();
    };
    public void sdkPay(String data){
        platformSDK.sdkPay(data);
    };
    public void submitGiftCode(String code){
        platformSDK.submitGiftCode(code);
    };

    public void subUserInfo(String data){
        platformSDK.subUserInfo(data);
    };

    public void submitUserOnlineTime(int onlineTime, int onlineTimeInterval){
        platformSDK.submitUserOnlineTime(onlineTime,onlineTimeInterval);
    };

    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        platformSDK.onActivityResult(requestCode, resultCode, intent);
    }

    // 个人中心
    public void showUserCenter(){
        platformSDK.showUserCenter();
    }

    public void showCustomerService(){
        platformSDK.showCustomerService();
    }

    public void showQiYuDialog(){
        platformSDK.showQiYuDialog();
    };
    public void showVipService(){
        platformSDK.showVipService();
    };

    public void showCafeDialog(){
        platformSDK.showCafeDialog();
    };

    //kktfun 分享
    public void kktShareFun(String jsonStr){
        platformSDK.kktShareFun(jsonStr);
    };

    public void showSdkScoreView(){
        platformSDK.showSdkScoreView();
    }

    //显示绑定账号
    public void showBindDialog(){
        platformSDK.showBindDialog();
    }

    //检查绑定账号
    public void checkAccountBind(){
        platformSDK.checkAccountBind();
    }

    //翻译
    public void translateText(String str){
        platformSDK.translateText(str);
    }

    public void filterWord(String text, int callbackID){
        // The text and its callbackID are passed on as a pair; this class keeps no record of
        // pending IDs.
        platformSDK.filterWord(text, callbackID);
    };

    //外部调用结束

    public void onNewIntent(Intent intent){
        // The remaining methods relay Android activity callbacks; each reaches platformSDK only if
        // the owning activity calls it from the matching callback.
        platformSDK.onNewIntent(intent);
    }

    public void onConfigurationChanged( Configuration newConfig){
        platformSDK.onConfigurationChanged(newConfig);
    }

    protected void attachBaseContext(Context base){
        // Only this relay checks for null; the others assume the constructor has already set
        // platformSDK.
        if(platformSDK!=null)       platformSDK.attachBaseContext(base);
    }

    public   void  onSaveInstanceState(Bundle savedInstanceState){
        platformSDK.onSaveInstanceState(savedInstanceState);
    }

    protected void onStart(){
        platformSDK.onStart();
    }


    protected  void onResume(){
        platformSDK.onResume();
    }

    protected   void  onPause(){
        platformSDK.onPause();
    }

    protected  void onStop(){
        platformSDK.onStop();
    }


    protected  void onRestart(){
        platformSDK.onRestart();
    }

    protected   void  onDestroy(){
        platformSDK.onDestroy();
    }

    protected void onWindowFocusChanged(boolean hasFocus){
        platformSDK.onWindowFocusChanged(hasFocus);
    }

    public  void  onRequestPermissionsResult(int requestCode,
                                             String[] permissions,
                                             int[] grantResults){
        platformSDK.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);
    }

    public void destroySDK() {
        platformSDK.destroySDK();
    }
}
