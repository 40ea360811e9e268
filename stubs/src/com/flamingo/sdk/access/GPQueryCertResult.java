/*
 * Stand-in for com.flamingo.sdk.access.GPQueryCertResult of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * Result of IGPApi.queryCertInfo: mErrCode 0 when the real-name record was read.
 */
public class GPQueryCertResult {
    public int mErrCode;
}
