/*
 * Stand-in for com.flamingo.sdk.access.IGPSDKInitObsv of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * Receives the result of IGPApi.initSdk.
 */
public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
