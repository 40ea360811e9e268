/*
 * The login verify and order requests in JSMasterBaseSDK answer through this, failing with a
 * JSMasterErrorInfo code.
 */
package com.midevio.master.callback;

import com.midevio.master.entity.JSMasterErrorInfo;

/**
 * Result of an SDK call: onSuccess with the result, or onFailed with the error.
 */
public interface JSMasterCallBack<T> {
    void onSuccess(T result);

    void onFailed(JSMasterErrorInfo errorInfo);
}
