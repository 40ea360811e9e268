/*
 * Stand-in for com.flamingo.sdk.access.GPUploadPlayerInfoResult of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * Result of a player-info upload: mResultCode 0 success, non-zero failure.
 */
public class GPUploadPlayerInfoResult {
    public int mResultCode;
}
