/*
 * Builds one GET URL per event from the static uuid and the build constants, then hands it to
 * utils.requestURL away from the caller's thread. uuid is shared static state that is read at call
 * time, so an event tracked before it is set is sent with an empty uuid.
 */
package com.quavalin.cs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends the shell's progress events (LAUNCH, SDKINIT, ...) to BuildConfig.TRACK_URL, each with the
 * install's uuid, BuildConfig.TRACK_PFID and the version name. Nothing is sent while TRACK_URL is
 * empty.
 */
public class Reporter {
    /**
     * The install's id, set by MainActivity before the first track call.
     */
    public static String uuid = "";

    /**
     * Sends the event as a GET request on a thread of its own; a failed request is dropped.
     */
    public static void track(String event) {
        if (BuildConfig.TRACK_URL.isEmpty()) {
            return;
        }
        // The separator depends on TRACK_URL: if it already holds a query such as "?a=1", the
        // event parameters follow "&", otherwise "?" starts the query. url is final so the
        // anonymous Runnable can capture it.
        final String url = BuildConfig.TRACK_URL + (BuildConfig.TRACK_URL.contains("?") ? "&" : "?")
                + "event=" + encode(event) + "&uuid=" + encode(uuid)
                + "&pfid=" + encode(BuildConfig.TRACK_PFID) + "&version=" + encode(BuildConfig.VERSION_NAME);
        new Thread(new Runnable() {
            @Override
            public void run() {
                utils.requestURL(url);
            }
        }).start();
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty parameter instead of throwing. UTF-8 is a charset
            // every Java runtime must support, so the empty-string fallback below is not expected
            // to run.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
