/*
 * Turns a parameter map into the JSON text used as a request body, with org.json's JSONObject.
 */
package com.midevio.master.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Request body helpers.
 */
public class CSHttpUtil {

    /**
     * The map as the text of one JSON object, e.g. {"order_id":"12"}.
     */
    public static String JSONParams(Map<String, Object> params) {
        return new JSONObject(params).toString();
    }
}
