/*
 * Stand-in for com.flamingo.sdk.access.GPQueryCertInfo of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * The player's real-name record.
 */
public class GPQueryCertInfo {
    public boolean mHasCertified;
    public int mAge;
}
