/*
 * Passed to JSMasterBaseSDK.quit for the channel code to answer.
 */
package com.midevio.master.callback;

/**
 * Answer of the quit dialog: the player cancelled it, or confirmed quitting.
 */
public interface JSMasterQuitCallBack {
    void cancel();

    void quit();
}
