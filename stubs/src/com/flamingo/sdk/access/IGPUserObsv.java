/*
 * Stand-in for com.flamingo.sdk.access.IGPUserObsv of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * Receives the result of IGPApi.login.
 */
public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
