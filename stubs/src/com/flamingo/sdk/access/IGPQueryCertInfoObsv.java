/*
 * Stand-in for com.flamingo.sdk.access.IGPQueryCertInfoObsv of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * Receives the result of IGPApi.queryCertInfo; info is read only when result.mErrCode is 0.
 */
public interface IGPQueryCertInfoObsv {
    void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info);
}
