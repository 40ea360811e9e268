/*
 * JSMasterBaseSDK parses the body itself and treats onCancel as a network failure, code -100000.
 */
package com.midevio.master.callback;

/**
 * Result of an SDK http request: the response body, or onCancel when no answer came.
 */
public interface JSMasterHttpCallBack {
    void onResponse(String response);

    void onCancel();
}
