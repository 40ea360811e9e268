/*
 * Stand-in for com.flamingo.sdk.access.GPExitResult of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * Result of IGPApi.exit: mResultCode 1 the player confirmed, 6 the dialog could not be shown,
 * 7 the player cancelled.
 */
public class GPExitResult {
    public int mResultCode;
}
