/*
 * Reports an ad-view outcome for an order to the server and tells the caller whether the server
 * accepted it. doRequest checks the order id. scheduleNotify then merges the order and ad fields
 * into the parameter map, serializes the map to JSON and encrypts it with CSRsaTool. pay posts the
 * result to JSMasterHttp.URL_AD_NOTIFY_NEW through a JSMasterAdAsyTask while a progress dialog is
 * shown. The task is kept in a field so that doCancel, which also runs when the dialog is
 * dismissed, can cancel it.
 */
package com.midevio.master.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.utils.CSHttpUtil;
import com.midevio.master.utils.DialogUtil;
import com.midevio.master.utils.LogUtil;
import com.midevio.master.utils.NetworkUtil;
import com.midevio.master.utils.decrypt.CSRsaTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告支付配置通知行为
 */

public class JSMasterAdNotifyTask {

    private static final String TAG = "ad_task_2";
    private Context context;
    private JSMasterAdAsyTask task;
    private ProgressDialog progressDialog = null;

    private String platform;
    private String msg;
    private String orderId;


    public static JSMasterAdNotifyTask newInstance(Context context) {
        return new JSMasterAdNotifyTask(context);
    }

    public static JSMasterAdNotifyTask newInstance(Context context, String platform, String msg) {
        return new JSMasterAdNotifyTask(context, platform, msg);
    }

    private JSMasterAdNotifyTask(Context context) {
        this.context = context;
    }

    private JSMasterAdNotifyTask(Context context, String platform, String msg) {
        this.context = context;
        this.platform = platform;
        this.msg = msg;
    }

    public void doRequest(Context context, String order_id, String order_token, String ad_token, String ad_ext, Map<String, Object> paramMap, JSMasterCallBack<Boolean> callBack) {
        // An empty order id ends the call after a log line, and the callback is never invoked.
        if (TextUtils.isEmpty(order_id)) {
            Log.e(TAG, "支付参数：order_id 不能为空" + order_id);
            return;
        }
        if (paramMap == null)
            paramMap = new HashMap<String, Object>();
        scheduleNotify(context, paramMap, order_id, order_token, ad_token, ad_ext, callBack);
    }

    /**
     * 将广告观看情况加密后通知服务器端
     */
    private void scheduleNotify(Context context, Map<String, Object> params, String order_id, String order_token, String ad_token, String ad_ext, JSMasterCallBack<Boolean> callBack) {
        // The caller's map is modified in place. Prefixing with "" turns a null argument into the
        // text "null" instead of a null value.
        params.put("order_id", "" + order_id);
        params.put("order_token", "" + order_token);
        params.put("ad_token", "" + ad_token);
        params.put("ad_ext", "" + ad_ext);
        LogUtil.i("正在发送广告观看情况 ---");

        for (Map.Entry<String, Object> data : params.entrySet()) {
            LogUtil.e("send ad result", data.getKey() + ":" + data.getValue());
        }

        String parameter = CSHttpUtil.JSONParams(params);
        LogUtil.e("request ad ", "params:" + parameter);
        // The encrypted JSON string is posted as the entire body, not as key=value form data.
        parameter = CSRsaTool.encrypt(parameter);
        pay(context, parameter, callBack);
    }

    public boolean doCancel() {
        return task != null ? task.cancel(true) : false;
    }

    private void pay(Context context, String parameter, final JSMasterCallBack<Boolean> callBack) {
        task = JSMasterAdAsyTask.newInstance();
        // Without a network, a toast is shown and the method returns before any request is made,
        // so the callback is never called.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            return;
        }
        // Dismissing the dialog cancels the task. If the user dismisses it mid-request, the task's
        // onCancelled leads to onCancel below. When the dialog is dismissed after a response, the
        // task has already finished and the cancel has no effect.
        progressDialog = DialogUtil.showProgress(context, "正在生成订单..", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                doCancel();
            }
        });

        LogUtil.e(TAG, "广告支付参数：" + parameter);
        task.doPost(context, JSMasterHttp.URL_AD_NOTIFY_NEW, parameter, JSMasterHttp.urlList(), new JSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                Log.e(TAG, "支付返回:" + result);
                DialogUtil.dismiss(progressDialog);
                if (callBack != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        Log.e(TAG, "json:" + json);
                        String status = json.getString("status");
                        // Status "1" is success. Any other status passes the server's msg to the
                        // toast and to onFailed with code -100204. A missing status or msg, or a
                        // body that is not JSON, lands in the catch with code -100000.
                        if (status.equals("1")) {
                            callBack.onSuccess(true);
                        } else {
                            toast("生成订单失败" + ":" + json.getString("msg"));
                            callBack.onFailed(new JSMasterErrorInfo(-100204, json.getString("msg")));
                        }
                    } catch (JSONException e) {
                        toast("生成订单失败");
                        callBack.onFailed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                    }
                }
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "支付失败:");
                if (callBack != null)
                    callBack.onFailed(new JSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                DialogUtil.dismiss(progressDialog);
            }
        });
    }

    private long getSystemTheTime() {
        return System.currentTimeMillis() / 1000;
    }

    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
