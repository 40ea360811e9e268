/*
 * Stand-in for org.egret.egretnativeandroid.EgretNativeAndroid of the Egret native runtime.
 * A plain stand-in: it renders nothing and runs no script. It keeps the bridge names and the
 * messages native sends, and offers the script's side of the bridge (scriptCall, lastMessage,
 * messages) so that the launcher and the tests can act as the game script.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine object MainActivity drives. instance is the last one constructed.
 */
public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static volatile EgretNativeAndroid instance;

    public final Config config = new Config();

    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new ConcurrentHashMap<>();
    private final List<String[]> sent = new ArrayList<>();
    private FrameLayout rootLayout;
    private volatile String entry;
    private volatile String preloadPath;
    private volatile boolean running;

    /**
     * The settings MainActivity sets before initialize.
     */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public EgretNativeAndroid(Context context) {
        this.context = context;
        instance = this;
    }

    /**
     * Always true: the stand-in draws nothing, so it needs no OpenGL ES.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    /**
     * Returns false for an empty entry. Otherwise keeps the entry and config.preloadPath, creates
     * the root layout, and reports {"state":"starting"} then {"state":"running"} to "@onState",
     * synchronously on the calling thread.
     */
    public boolean initialize(String entryUrl) {
        if (TextUtils.isEmpty(entryUrl)) {
            return false;
        }
        entry = entryUrl;
        preloadPath = config.preloadPath;
        rootLayout = new FrameLayout(context);
        running = true;
        Log.i(TAG, "initialize " + entryUrl + ", preloadPath " + preloadPath);
        reportState("starting");
        reportState("running");
        return true;
    }

    private void reportState(String state) {
        INativePlayer.INativeInterface onState = interfaces.get("@onState");
        if (onState != null) {
            onState.callback("{\"state\":\"" + state + "\"}");
        }
    }

    /**
     * Null before initialize.
     */
    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /**
     * A message from native to the game script: kept for lastMessage and messages, and logged.
     * May be called from any thread.
     */
    public void callExternalInterface(String name, String message) {
        synchronized (sent) {
            sent.add(new String[]{name, message});
        }
        Log.i(TAG, "callExternalInterface " + name + ": " + message);
    }

    public void exitGame() {
        running = false;
        Log.i(TAG, "exitGame");
    }

    /**
     * An empty body in this stub, so nothing is paused, unlike the Egret runtime, whose pause
     * halts the running game when the activity pauses.
     */
    public void pause() {
    }

    /**
     * An empty body in this stub, unlike the Egret runtime, whose resume restarts the game that
     * pause halted.
     */
    public void resume() {
    }

    /**
     * What the game script's ExternalInterface call does: runs the interface registered under
     * name with message, on the calling thread.
     *
     * @throws IllegalArgumentException when no interface is registered under name
     */
    public void scriptCall(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            throw new IllegalArgumentException("No external interface registered: " + name);
        }
        callback.callback(message);
    }

    /**
     * The last message native sent under name, or null when none was sent.
     */
    public String lastMessage(String name) {
        synchronized (sent) {
            for (int i = sent.size() - 1; i >= 0; i--) {
                if (sent.get(i)[0].equals(name)) {
                    return sent.get(i)[1];
                }
            }
        }
        return null;
    }

    /**
     * A copy of every [name, message] pair native sent, in order.
     */
    public List<String[]> messages() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    /**
     * True after a successful initialize until exitGame.
     */
    public boolean isRunning() {
        return running;
    }

    public String getEntry() {
        return entry;
    }

    public String getPreloadPath() {
        return preloadPath;
    }
}
