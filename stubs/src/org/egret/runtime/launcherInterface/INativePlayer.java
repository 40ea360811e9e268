/*
 * Stand-in for org.egret.runtime.launcherInterface.INativePlayer of the Egret native runtime.
 * A plain stand-in: only the nested bridge interface that the project uses.
 */
package org.egret.runtime.launcherInterface;

/**
 * Holds the bridge callback type that EgretNativeAndroid.setExternalInterface registers.
 */
public interface INativePlayer {

    /**
     * Receives a message that the game script sent under a registered name.
     */
    interface INativeInterface {
        void callback(String message);
    }
}
