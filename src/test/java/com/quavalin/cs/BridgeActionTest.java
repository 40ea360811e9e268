/*
 * Robolectric tests that call bridge actions through engine.scriptCall and check the Android side
 * effects: video helper fields, started intents, clipboard contents, finishing and process exit.
 * setUp serves one file at version 2 and launches the app, so video/intro.mp4 exists locally
 * before each test. Host.exits runs a block and reports whether an exit happened inside it, which
 * is how the restart paths are checked.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.video.EgretVideoHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.GameServer;
import standin.Host;

/**
 * The bridge calls that make native act: the video, links, the clipboard, quitting and restarting.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private GameServer server;
    private MainActivity activity;
    private EgretNativeAndroid engine;

    @Before
    public void setUp() throws Exception {
        server = UpdateTest.serve(tmp.getRoot(), 2, "video/intro.mp4", "not really a video");
        activity = Host.launch();
        engine = EgretNativeAndroid.instance;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        Host.reset();
    }

    /**
     * The intent that the app started last, or null.
     */
    private Intent started() {
        // The shadow hands out each started intent once, so a second call returns a different
        // intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks that the app was started anew, as restartApp does before it ends the process.
     */
    private void assertRestarted() {
        Intent intent = started();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TASK must be set, so that SplashActivity starts a fresh task instead of stacking
        // on the old one.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void videoPlaysADownloadedOrPackagedFile() {
        engine.scriptCall("createVideo", "1");
        EgretVideoHelper video = activity.getVideoHelper();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        assertTrue(video.created);
        // skipScale is the real screen width divided by 580: a width of 1160 pixels gives 2.0.
        assertEquals(metrics.widthPixels / 580f, video.skipScale, 0.001f);

        engine.scriptCall("setFileUrl", "video/intro.mp4");
        // A downloaded path resolves to the files dir with isLocal 1 and reports "1" through
        // onSetVieoUrl. A packaged asset keeps a game/ prefix with isLocal 0, and a path found in
        // neither place reports "0".
        assertEquals(1, video.isLocal);
        assertEquals(activity.getFilesDir() + "/" + UpdateTest.LOCAL + "video/intro.mp4", video.url);
        assertEquals("1", engine.lastMessage("onSetVieoUrl"));
        engine.scriptCall("setFileUrl", "ui_1/loading/loading_bg1.jpg");
        assertEquals(0, video.isLocal);
        assertEquals("game/ui_1/loading/loading_bg1.jpg", video.url);
        engine.scriptCall("setFileUrl", "video/none.mp4");
        assertEquals("0", engine.lastMessage("onSetVieoUrl"));

        engine.scriptCall("setFullScreen", "");
        engine.scriptCall("play", "");
        // setFullScreen uses the real display size, not the window's, which is why the expected
        // values come from getRealMetrics.
        assertEquals(metrics.widthPixels, video.fullScreenWidth);
        assertEquals(metrics.heightPixels, video.fullScreenHeight);
        assertTrue(video.playing);
    }

    @Test
    public void linksOpenAndTextIsCopied() {
        engine.scriptCall("openURL", "https://game.example/news");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://game.example/news", view.getDataString());
        engine.scriptCall("joinQQGroup", "k123");
        // Only the scheme and path prefix of the joinQQGroup intent data are checked.
        assertTrue(started().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        engine.scriptCall("copyText", "gift code");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void exitGameFinishesAndTellsTheGame() {
        engine.scriptCall("exitGame", "");
        assertTrue(activity.isFinishing());
        // With no argument, exitGame sends action 4 in noticeSubUserInfo and an empty onSdkQuit,
        // then stops the engine, without ending the process.
        assertEquals("{\"action\":4}", engine.lastMessage("noticeSubUserInfo"));
        assertEquals("", engine.lastMessage("onSdkQuit"));
        assertFalse(engine.isRunning());
    }

    @Test
    public void exitGameRestartRestartsTheApp() {
        // With "restart", the process must end inside the call, after a SplashActivity intent has
        // been started.
        assertTrue(Host.exits(() -> engine.scriptCall("exitGame", "restart")));
        assertRestarted();
    }

    @Test
    public void cleanupDeletesTheDownloadsAndRestarts() {
        File downloaded = new File(activity.getFilesDir(), UpdateTest.LOCAL + "video/intro.mp4");
        assertTrue(downloaded.exists());
        assertTrue(Host.exits(() -> engine.scriptCall("cleanup", "")));
        // The downloaded file is already gone by the time the exit happens, and the relaunch
        // follows.
        assertFalse(downloaded.exists());
        assertRestarted();
    }

    @Test
    public void switchLanguageStoresItAndRestartsLater() {
        assertTrue(Host.exits(() -> {
            engine.scriptCall("switchLanguage", "id");
            // Nothing exits in the first 100 ms after switchLanguage, but the exit comes within
            // the next second, so the restart is delayed rather than immediate.
            assertFalse(Host.exits(() -> Host.idleFor(100)));
            Host.idleFor(1000);
        }));
        // The language code is stored under langCode in the lang preferences, so it is still there
        // after the restart.
        assertEquals("id", activity.getSharedPreferences("lang", Context.MODE_PRIVATE).getString("langCode", ""));
        assertRestarted();
    }
}
