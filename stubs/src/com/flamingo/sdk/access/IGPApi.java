/*
 * Stand-in for com.flamingo.sdk.access.IGPApi of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The channel SDK's entry point; GPApiFactory hands out the one instance.
 */
public interface IGPApi {
    void setLogOpen(boolean open);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    String getVersion();

    void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv);

    void login(Context context, IGPUserObsv obsv);

    String getLoginUin();

    String getLoginToken();

    void queryCertInfo(IGPQueryCertInfoObsv obsv);

    void logout();

    void exit(IGPExitObsv obsv);

    void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv);

    void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv);
}
