/*
 * Stand-in for com.flamingo.sdk.access.GPSDKGamePayment of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

import android.app.Activity;

/**
 * A purchase request for IGPApi.buy.
 */
public class GPSDKGamePayment {
    public float mItemPrice;
    public float mItemOrigPrice;
    public int mItemCount;
    public Activity mCurrentActivity;
    public String mSerialNumber;
    public String mItemId;
    public String mItemName;
    public String mReserved;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public int mRate;
    public String mPaymentDes;
    public String mExt;
}
