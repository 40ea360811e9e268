/*
 * Adapts an order-info callback to a Bundle callback. On success it passes only the order id,
 * under "key_order_id"; on failure it forwards the error unchanged.
 */
package com.lib.jsmaster.sdk;

import android.os.Bundle;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;
import com.midevio.master.entity.pay.JSMasterGotPayInfo;

class PayBundleCallback implements JSMasterCallBack<JSMasterGotPayInfo> {
    final JSMasterCallBack<Bundle> masterPayCallBack;

    PayBundleCallback(JSMasterCallBack<Bundle> masterPayCallBack) {
        this.masterPayCallBack = masterPayCallBack;
    }

    @Override
    public void onSuccess(JSMasterGotPayInfo jsGotPayInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("key_order_id", jsGotPayInfo.getOrderId());
        masterPayCallBack.onSuccess(bundle);
    }

    @Override
    public void onFailed(JSMasterErrorInfo errorInfo) {
        masterPayCallBack.onFailed(errorInfo);
    }
}
