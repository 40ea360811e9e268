/*
 * Tests the update at start: the app checks the version served by the local game server, downloads
 * newer files into a folder under its files directory, and only then runs the game. Tests build
 * the served folder with serve or serveVersionFile, which write version.json and start the server
 * on port 18080. tearDown stops the server so the next test can bind the port again. The failure
 * cases are each checked by the toast or dialog they raise and by the engine not running: no
 * server, a version file with no files map, and a file the server lacks. BridgeQueryTest reuses
 * serve.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.view.View;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.GameServer;
import standin.Host;

/**
 * The resource update at start, through MainActivity as Android starts it, against the game-server
 * stand-in serving a small folder of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    static final String LOCAL = "preload/http/127.0.0.1#0A18080/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private GameServer server;

    @After
    public void tearDown() throws Exception {
        // Null when a test started no server.
        if (server != null) {
            server.stop();
        }
        Host.reset();
    }

    /**
     * Serves a folder holding the files (name, content, ...) and a version file listing them.
     */
    static GameServer serve(File folder, int version, String... files) throws Exception {
        // Builds the files map of version.json, from each name to the MD5 of the written file.
        StringBuilder list = new StringBuilder();
        // files alternate name and content; an odd count throws ArrayIndexOutOfBoundsException at
        // files[i + 1].
        for (int i = 0; i < files.length; i += 2) {
            File file = new File(folder, files[i]);
            write(file, files[i + 1]);
            // No comma before the first entry. For example, serve(dir, 2, "js/main.js", "var game
            // = 1;") gives {"version":2,"files":{"js/main.js":"<md5 of that text>"}}.
            list.append(i == 0 ? "" : ",").append('"').append(files[i]).append("\":\"")
                    .append(utils.getFileMD5(file)).append('"');
        }
        return serveVersionFile(folder, "{\"version\":" + version + ",\"files\":{" + list + "}}");
    }

    /**
     * Writes version.json exactly as given, even when it is not a valid version file, then starts
     * a server on the folder; the caller must stop it.
     */
    static GameServer serveVersionFile(File folder, String version) throws Exception {
        write(new File(folder, "version.json"), version);
        GameServer server = new GameServer(folder);
        server.start();
        return server;
    }

    /**
     * Sets the active network and tells the app, as Android's sticky broadcast does.
     */
    static void network(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the shadow ConnectivityManager's active network to a mobile one that is connected
        // or not.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, connected));
        // Sticky, so a receiver registered later still gets the latest state when it registers.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static void write(File file, String text) throws Exception {
        // Creates missing parent folders, such as js, before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void newerVersionIsDownloadedBeforeTheGameRuns() throws Exception {
        server = serve(tmp.getRoot(), 2, "index.html", "<html></html>", "js/main.js", "var game = 1;");
        network(false); // holds the downloads, so that the progress views can be read
        MainActivity activity = Host.start().get();
        // Kept from the start, so the same view can be read after the game runs.
        TextView progress = activity.progressText;
        // Waits until the progress view shows; with the network down, the downloads are still
        // held.
        Host.idleUntil(() -> progress.getVisibility() == View.VISIBLE);
        // Reconnecting lets the held downloads proceed.
        network(true);
        Host.idleUntil(() -> EgretNativeAndroid.instance.isRunning());

        File local = new File(activity.getFilesDir(), LOCAL);
        assertEquals("var game = 1;", read(new File(local, "js/main.js")));
        assertEquals("<html></html>", read(new File(local, "index.html")));
        // The served version.json is saved too, so the local copy is at version 2.
        assertTrue(read(new File(local, "version.json")).startsWith("{\"version\":2,"));
        assertTrue(progress.getText().toString(), progress.getText().toString().startsWith("资源下载中...["));
        // After all files, the progress text ends in 100% with two spaces before it.
        assertTrue(progress.getText().toString().endsWith("  100%"));

        EgretNativeAndroid engine = EgretNativeAndroid.instance;
        assertEquals("http://127.0.0.1:18080/index.html", engine.getEntry());
        // The preload path is the preload folder under files, with a trailing slash; LOCAL lies
        // inside it.
        assertEquals(new File(activity.getFilesDir(), "preload").getAbsolutePath() + "/", engine.getPreloadPath());
        // Answered without waiting, so the reply exists as scriptCall returns; its config part
        // names the entry and version 2.
        engine.scriptCall("getInitJSData", "");
        assertTrue(engine.lastMessage("onInitJSData").startsWith(
                "{\"entry\":\"http://127.0.0.1:18080/index.html\",\"version\":2}|||{"));
    }

    @Test
    public void nothingNewerRunsTheGameWithoutDownloads() throws Exception {
        // Version 1 is not newer for the app, so nothing is downloaded and LOCAL is never created.
        server = serve(tmp.getRoot(), 1, "index.html", "<html></html>");
        MainActivity activity = Host.launch();
        assertFalse(new File(activity.getFilesDir(), LOCAL).exists());
    }

    @Test
    public void unreachableConfigStopsTheStart() {
        // No server is started, so the init config request fails.
        Host.start();
        Host.idleUntil(() -> "加载初始配置失败！".equals(ShadowToast.getTextOfLatestToast()));
        // Idles 300 ms more after the toast, so a start that went on anyway would show by now.
        Host.idleFor(300);
        assertFalse(EgretNativeAndroid.instance.isRunning());
    }

    @Test
    public void unusableRemoteVersionFileIsReported() throws Exception {
        // A version file with a version but no files map.
        server = serveVersionFile(tmp.getRoot(), "{\"version\":2}");
        Host.start();
        // The toast names the version file's URL.
        String expected = "请求最新版本信息文件失败：not a version file: http://127.0.0.1:18080/version.json";
        Host.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(EgretNativeAndroid.instance.isRunning());
    }

    @Test
    public void failedFileAsksForARestart() throws Exception {
        // Lists one file the server doesn't have, so its download gets a 404.
        server = serveVersionFile(tmp.getRoot(),
                "{\"version\":2,\"files\":{\"js/missing.js\":\"0123456789abcdef0123456789abcdef\"}}");
        Host.start();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getMessage().toString();
        // The dialog message is the file's URL, a newline, then the failure text.
        assertTrue(text, text.startsWith("http://127.0.0.1:18080/js/missing.js\n文件更新失败："));
        assertFalse(EgretNativeAndroid.instance.isRunning());
    }

    @Test
    public void cacheBaseVersionAboveTheLocalCopyClearsTheCache() throws Exception {
        // The first launch downloads js/main.js at version 2.
        server = serve(tmp.getRoot(), 2, "js/main.js", "var game = 2;");
        MainActivity activity = Host.launch();
        // A file outside the served list, put into the local copy by hand.
        File stale = new File(activity.getFilesDir(), LOCAL + "js/stale.js");
        write(stale, "stale");
        // Sets a cache base version of 3, above the local copy's 2.
        EgretNativeAndroid.instance.scriptCall("setBaseVersion", "3");

        // The second launch clears the whole local copy and downloads again, so the stale file is
        // gone and main.js is back with the served content.
        Host.launch();
        assertFalse(stale.exists());
        assertEquals("var game = 2;", read(new File(activity.getFilesDir(), LOCAL + "js/main.js")));
    }
}
