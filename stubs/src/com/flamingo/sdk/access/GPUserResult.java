/*
 * Stand-in for com.flamingo.sdk.access.GPUserResult of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * Result of IGPApi.login: mErrCode 0 success, 1 failure (mExt then says why).
 */
public class GPUserResult {
    public int mErrCode;
    public String mExt;
}
