/*
 * Base class for a platform SDK bridge. It keeps the hosting Activity and native runtime handed to
 * its constructor. It offers empty default hooks for login, payment, sharing, account and service
 * dialogs, and Activity lifecycle callbacks. A subclass overrides the hooks it supports, and any
 * hook it leaves alone does nothing when called.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public class BasePlatformSDK {
    protected String channelName = "";

    /**
     * Callback shape for SDK events: an integer event type plus a JSON payload.
     */
    public interface OnSdkEventListener {
        void onSdkEvent(int type, JSONObject data);
    }

    protected OnSdkEventListener mSdkEventListener;
    protected Activity mContext = null;
    protected EgretNativeAndroid mNativeAndroid = null;

    /**
     * Boxed Boolean that starts at false, not null, so unboxing it is possible before any login
     * hook runs.
     */
    protected Boolean isLogin = false;

    /**
     * Only stores both references; no SDK work happens at construction, and the base _sdkInit is
     * empty.
     */
    public BasePlatformSDK(Activity context, EgretNativeAndroid nativeAndroid) {
        mContext = context;
        mNativeAndroid = nativeAndroid;
    }

    protected void attachBaseContext(Context newBase) {

    }

    protected void _sdkInit() {

    }
    public void adjustEvent(String jsonStr){

    }

    public void sdkLogin() {

    }

    public void sdkLogout() {

    }

    /**
     * The base version ignores param; the payment request reaches an override as a single string.
     */
    public void sdkPay(final String param) {

    }

    public void sdkShare() {

    }

    public void showUserCenter() {
    }

    public void showVipService(){

    }
    public void checkAccountBind(){

    }

    public void showBindDialog() {

    }

    public void subUserInfo(String data) {

    }

    public void switchAccount() {

    }

    public void filterWord(String text, int callbackID) {

    }

    public void showSdkScoreView() {

    }

    public void submitUserOnlineTime(int onlineTime, int onlineTimeInterval) {

    }

    public void showQiYuDialog() {

    }
    public void showCafeDialog() {

    }

    public void destroySDK() {

    }

    public void translateText(String text) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void showCustomerService() {

    }

    public void submitGiftCode(String giftCode) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The protected lifecycle hooks run from onStart to onWindowFocusChanged, so only subclasses
     * or classes in this package can call them. The Activity callbacks after them are public.
     */
    protected void onStart() {

    }

    protected void onRestart() {

    }

    protected void onPause() {

    }

    protected void onStop() {

    }

    protected void onResume() {

    }

    protected void onDestroy() {

    }

    protected void onWindowFocusChanged(boolean hasFocus) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onBackPressed() {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void finish() {

    }
    public void kktShareFun(String jsonStr) {

    }
}
