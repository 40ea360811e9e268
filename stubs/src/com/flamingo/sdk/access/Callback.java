/*
 * Stand-in for com.flamingo.sdk.access.Callback of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * Receives the IGPApi instance from GPApiFactory.getGPApiForMarshmellow.
 */
public interface Callback {
    void onCallBack(IGPApi api);
}
