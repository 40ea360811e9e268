/*
 * Stand-in for the Guopan channel SDK's implementation of com.flamingo.sdk.access.IGPApi (its
 * sign-in and billing services). A plain stand-in: a guest sign-in, no real-name record, and
 * unpaid purchases unless a test sets setNextPurchasePaid.
 */
package com.flamingo.sdk.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

/**
 * The IGPApi that GPApiFactory hands out. Results reach the observers at once, on the calling
 * thread, except onSdkLogout (posted to the main looper) and the exit dialog's answer (on the UI
 * thread, when the player presses a button).
 */
public class GPApiStandIn implements IGPApi {
    private static final String TAG = "GPApiStandIn";

    private static boolean nextPurchasePaid;

    private boolean logOpen;
    private IGPSDKInnerEventObserver innerEventObserver;
    private Activity activity;
    private int loginCount;
    private String loginUin;
    private String loginToken;

    GPApiStandIn() {
    }

    /**
     * Test switch: when true, the next buy answers paid (mErrCode 0), and the switch then goes
     * back to unpaid.
     */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    private static synchronized boolean takeNextPurchasePaid() {
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        return paid;
    }

    private void log(String msg) {
        if (logOpen) {
            Log.d(TAG, msg);
        }
    }

    @Override
    public void setLogOpen(boolean open) {
        logOpen = open;
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        innerEventObserver = observer;
    }

    /**
     * The activity is kept for the exit dialog.
     */
    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    /**
     * The activity is kept for the exit dialog.
     */
    @Override
    public void onResume(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String getVersion() {
        return "1.0.0-standin";
    }

    /**
     * mInitErrCode 0 when appId and appKey are both given, 2 (configuration error) otherwise.
     */
    @Override
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 2 : 0;
        log("initSdk " + result.mInitErrCode);
        obsv.onInitFinish(result);
    }

    /**
     * Signs a guest account in at once, with a new uin and token each time.
     */
    @Override
    public void login(Context context, IGPUserObsv obsv) {
        synchronized (this) {
            loginCount++;
            loginUin = String.valueOf(10000000 + loginCount);
            loginToken = UUID.randomUUID().toString().replace("-", "");
        }
        log("login " + loginUin);
        GPUserResult result = new GPUserResult();
        result.mErrCode = 0;
        obsv.onFinish(result);
    }

    /**
     * Null before a login and after logout.
     */
    @Override
    public synchronized String getLoginUin() {
        return loginUin;
    }

    /**
     * Null before a login and after logout.
     */
    @Override
    public synchronized String getLoginToken() {
        return loginToken;
    }

    /**
     * The guest has no real-name record: the query succeeds (mErrCode 0) and tells that the
     * player is not certified.
     */
    @Override
    public void queryCertInfo(IGPQueryCertInfoObsv obsv) {
        GPQueryCertResult result = new GPQueryCertResult();
        result.mErrCode = 0;
        obsv.onQueryCertInfoFinish(result, new GPQueryCertInfo());
    }

    /**
     * Ends the session, then posts onSdkLogout to the main looper.
     */
    @Override
    public void logout() {
        synchronized (this) {
            loginUin = null;
            loginToken = null;
        }
        log("logout");
        final IGPSDKInnerEventObserver observer = innerEventObserver;
        if (observer == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                observer.onSdkLogout();
            }
        });
    }

    /**
     * Shows a confirm dialog on the activity last given to onCreate or onResume: "确定" answers
     * mResultCode 1, "取消" answers 7. Without an activity it answers 6 at once.
     */
    @Override
    public void exit(final IGPExitObsv obsv) {
        final Activity host = activity;
        if (host == null) {
            obsv.onExitFinish(exitResult(6));
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(host)
                        .setMessage("确定退出游戏吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                obsv.onExitFinish(exitResult(1));
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                obsv.onExitFinish(exitResult(7));
                            }
                        })
                        .show();
            }
        });
    }

    private static GPExitResult exitResult(int code) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = code;
        return result;
    }

    /**
     * Answers unpaid (mErrCode 4, the player cancelled) unless setNextPurchasePaid(true) was
     * called: then paid (mErrCode 0), once.
     */
    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
        GPPayResult result = new GPPayResult();
        result.mErrCode = takeNextPurchasePaid() ? 0 : 4;
        log("buy " + payment.mSerialNumber + ": " + result.mErrCode);
        obsv.onPayFinish(result);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        obsv.onUploadFinish(playerInfoResult(info));
    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        obsv.onUploadFinish(playerInfoResult(info));
    }

    /**
     * mResultCode 0 when the player id and server id are set, else 1.
     */
    private GPUploadPlayerInfoResult playerInfoResult(GPSDKPlayerInfo info) {
        GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        result.mResultCode = TextUtils.isEmpty(info.mPlayerId) || TextUtils.isEmpty(info.mServerId) ? 1 : 0;
        log("player info " + info.mType + ": " + result.mResultCode);
        return result;
    }
}
