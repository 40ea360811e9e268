/*
 * Stand-in for com.flamingo.sdk.access.GPPayResult of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * Result of IGPApi.buy: mErrCode 0 paid, 4 the player cancelled.
 */
public class GPPayResult {
    public int mErrCode;
}
