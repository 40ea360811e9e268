/*
 * Stand-in for org.egret.video.EgretVideoHelper of the Egret native runtime.
 * A plain stand-in: no playback; it keeps the state of the video slot in public fields so that a
 * run can read it.
 */
package org.egret.video;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The video slot MainActivity drives through the bridge. The id arguments are accepted and
 * ignored: the project only uses slot 0.
 */
public class EgretVideoHelper {
    public boolean created;
    /** Scale of the skip button; 0 when there is no button. */
    public float skipScale;
    public String url;
    /** 1 for a downloaded file, 0 for a packaged asset, -1 before a URL is set. */
    public int isLocal = -1;
    public int fullScreenWidth;
    public int fullScreenHeight;
    public boolean playing;

    public EgretVideoHelper(Context context, FrameLayout rootLayout) {
    }

    /**
     * A new view starts without a skip button and not playing.
     */
    public void _createVideoView(int id) {
        created = true;
        playing = false;
        skipScale = 0;
    }

    public void addSkipButtion(float scale) {
        skipScale = scale;
    }

    public void _setVideoURL(int id, int isLocal, String path) {
        this.isLocal = isLocal;
        url = path;
    }

    /**
     * Disabling full screen clears the kept size.
     */
    public void _setFullScreenEnabled(int id, boolean enabled, int width, int height) {
        fullScreenWidth = enabled ? width : 0;
        fullScreenHeight = enabled ? height : 0;
    }

    public void _startVideo(int id) {
        playing = true;
    }

    public void removeVideo() {
        created = false;
        playing = false;
    }
}
