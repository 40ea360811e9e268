/*
 * One listener gets the outcome of every channel operation, and the ActionCode argument tells
 * which operation finished.
 */
package com.lib.csmaster.sdk;

/**
 * Receives every result of a channel: the operation, then its data or its error code and message.
 */
public interface ChannelResultCallback {
    void onSuccess(ActionCode code, Object data);

    void onFailure(ActionCode code, int errorCode, String msg);
}
