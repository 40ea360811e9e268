/*
 * Holds the game's flags and the SDK configuration map. The flags have only setters. The map is
 * handed out as the same mutable instance, and that is how initApplication fills it.
 */
package com.midevio.master.entity;

import com.midevio.master.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's SDK settings, given to initApplication; the SDK base adds the channel's configuration
 * values from the manifest to the SDK configuration map.
 */
public class JSMasterConfig {
    private boolean landscape;
    private boolean debug;
    private boolean openAccredit;
    /**
     * final, so each config owns exactly one map. As a HashMap it accepts the null values that
     * initApplication stores for missing keys.
     */
    private final Map<String, Object> sdkConfigMap = new HashMap<String, Object>();

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * Also switches the SDK's log output on or off.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
        LogUtil.setDebug(debug);
    }

    public void setOpenAccredit(boolean openAccredit) {
        this.openAccredit = openAccredit;
    }

    public Map<String, Object> getSdkConfigMap() {
        return sdkConfigMap;
    }
}
