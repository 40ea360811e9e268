/*
 * Stand-in for com.flamingo.sdk.access.IGPExitObsv of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * Receives the answer to the exit dialog of IGPApi.exit.
 */
public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}
