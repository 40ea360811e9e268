/*
 * Stand-in for com.flamingo.sdk.access.GPSDKInitResult of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * Result of IGPApi.initSdk: mInitErrCode 0 success, 1 network error, 2 configuration error,
 * 3 the game needs an update.
 */
public class GPSDKInitResult {
    public int mInitErrCode;
}
