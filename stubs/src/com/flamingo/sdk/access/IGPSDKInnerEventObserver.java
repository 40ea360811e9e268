/*
 * Stand-in for com.flamingo.sdk.access.IGPSDKInnerEventObserver of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * Events the SDK raises on its own: the session ended, or the player switched account.
 */
public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}
