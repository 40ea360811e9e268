/*
 * Puts a channel SDK behind one interface. init must come first because it supplies the callback.
 * The login, payment, role-data and quit calls that follow report their outcomes through that
 * callback.
 */
package com.lib.csmaster.sdk;

import android.content.Context;

/**
 * A publishing channel's SDK as JSMasterSDK drives it; results arrive through the callback given
 * to init.
 */
public interface IChannel {
    void init(Context context, Object initData, ChannelResultCallback callback);

    void channelLogin(Context context);

    void quitGame(Context context);

    void channelPay(Context context, Object payInfo);

    void submitUserInfoData(Context context, Object dataType, Object data);

    String getChannelSdkVersion();
}
