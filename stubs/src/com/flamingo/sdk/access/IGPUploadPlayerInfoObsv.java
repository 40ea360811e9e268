/*
 * Stand-in for com.flamingo.sdk.access.IGPUploadPlayerInfoObsv of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * Receives the result of IGPApi.uploadPlayerInfo and IGPApi.createPlayerInfo.
 */
public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}
