/*
 * Stand-in for com.flamingo.sdk.access.GPSDKPlayerInfo of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

/**
 * Player data for IGPApi.uploadPlayerInfo and createPlayerInfo; mType is 100 to 103.
 */
public class GPSDKPlayerInfo {
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mBalance;
    public String mGameVipLevel;
    public String mPartyName;
    public String mExt;
    public int mType;
}
