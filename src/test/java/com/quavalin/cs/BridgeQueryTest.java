/*
 * Checks the answers MainActivity's bridge gives the game script once the game has started from a
 * local server that serves version 2 with one script file. Each test sends a call through
 * engine.scriptCall and reads the reply from the engine's recorded message list. It does so either
 * through ask, which waits for a reply posted after the call, or directly when the answer must
 * already exist as scriptCall returns. setUp starts the server before Host.launch because the
 * start fetches its config from it, and tearDown stops it so port 18080 is free for the next test.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.GameServer;
import standin.Host;

/**
 * The bridge calls that answer the game script with what native knows, after the update has run
 * the game.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeQueryTest {
    /**
     * A fresh folder for each test, deleted afterwards by JUnit, holds the served files that
     * UpdateTest.serve writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private GameServer server;
    private MainActivity activity;
    private EgretNativeAndroid engine;

    @Before
    public void setUp() throws Exception {
        // Serves version 2 with one script; getInitJSData and getRemoteResVersion below expect
        // this 2, and getFileMD5 expects the MD5 of exactly this content.
        server = UpdateTest.serve(tmp.getRoot(), 2, "js/main.js", "var game = 1;");
        activity = Host.launch();
        // Read from the static field after the launch, so each test uses the engine of its own
        // launch.
        engine = EgretNativeAndroid.instance;
    }

    @After
    public void tearDown() throws Exception {
        // Stops the HTTP server before the reset so port 18080 is released before the next test's
        // setUp binds it again.
        server.stop();
        Host.reset();
    }

    /**
     * Calls the bridge name and waits for the next answer under the reply name.
     */
    private String ask(String name, String message, String reply) {
        // Remembers how many messages existed before the call, so the wait below only accepts a
        // reply posted after it. Without this, an earlier answer under the same name, such as the
        // previous round of the 40-call loop, would end the wait at once and the test would read a
        // stale value.
        int before = engine.messages().size();
        engine.scriptCall(name, message);
        // Idles until a message named reply appears at an index from before onward; older ones are
        // skipped.
        Host.idleUntil(() -> {
            java.util.List<String[]> messages = engine.messages();
            for (int i = before; i < messages.size(); i++) {
                if (messages.get(i)[0].equals(reply)) {
                    return true;
                }
            }
            return false;
        });
        // After the wait, the latest message under the reply name is the one this call produced.
        return engine.lastMessage(reply);
    }

    @Test
    public void initJSDataJoinsTheConfigAndTheDevice() {
        // The answer is two parts joined by |||: the init config as fetched, then device data as
        // JSON. Each | is escaped because split takes a regex.
        String[] parts = ask("getInitJSData", "", "onInitJSData").split("\\|\\|\\|");
        assertEquals("{\"entry\":\"" + GameServer.ADDRESS + "/index.html\",\"version\":2}", parts[0]);
        JSONObject data = JSON.parseObject(parts[1]);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // screenSize is the text [width,height] in pixels, from the activity's display metrics.
        assertEquals("[" + metrics.widthPixels + "," + metrics.heightPixels + "]", data.getString("screenSize"));
        // The device reports no cutout here, so the safe area is all zeros and useCutout is 0.
        assertEquals("[0,0,0,0]", data.getString("safeArea"));
        assertEquals(0, data.getIntValue("useCutout"));
        // No language list is served, so the language code is empty and langCnt is 0.
        assertEquals("", data.getString("langCode"));
        assertEquals(0, data.getIntValue("langCnt"));
        assertEquals("", data.getString("lastLoginUrl"));
        assertEquals(Build.MODEL, data.getString("machine"));
    }

    @Test
    public void fileMD5OfADownloadedFileElseNull() {
        // Counts this process's open file descriptors through /proc/self/fd, which exists only on
        // Linux.
        int open = new File("/proc/self/fd").list().length;
        // If each of the 40 hashes left a stream open, the count would grow by about 40. A limit
        // of fewer than 20 extra allows unrelated descriptors but still catches such a leak.
        for (int i = 0; i < 40; i++) {
            assertEquals(utils.md5("var game = 1;"), ask("getFileMD5", "js/main.js", "onFileMD5"));
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 20);
        // A file that is not in the downloaded set answers the text null, not an empty reply.
        assertEquals("null", ask("getFileMD5", "js/none.js", "onFileMD5"));
    }

    @Test
    public void remoteResVersionIsZeroWithoutAConfig() throws Exception {
        // While the server runs, the remote version is the 2 from version.json.
        assertEquals("2", ask("getRemoteResVersion", "", "onGetRemoteResVersion"));
        server.stop();
        // With nothing listening on the port, the answer falls back to 0.
        assertEquals("0", ask("getRemoteResVersion", "", "onGetRemoteResVersion"));
        // Binds the same port 18080 the game server used, so the app reaches this server at the
        // address it already has.
        HttpServer errorPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        errorPage.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            // Status 200 with an HTML body: a reachable server whose body is not the JSON config
            // must also give 0.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errorPage.start();
        try {
            assertEquals("0", ask("getRemoteResVersion", "", "onGetRemoteResVersion"));
        } finally {
            // Stopped in finally so the port is freed even when the assertion fails.
            errorPage.stop(0);
        }
    }

    @Test
    public void versionNameAndDeviceAnswers() {
        assertEquals("1.0.299", ask("getVersionName", "", "onGetVersionName"));
        // getNetwork answers under onNetworkChanged, not under a name of its own, with two
        // comma-joined booleans.
        assertEquals("true,false", ask("getNetwork", "", "onNetworkChanged"));
        // getImei answers with Settings.Secure.ANDROID_ID, so the test sets a known value first.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", ask("getImei", "", "onGetImei"));
        // The notch answer is JSON with no notch, zero height and no cutout use, and its screen
        // size comes from the display's real metrics, unlike screenSize above.
        JSONObject notch = JSON.parseObject(ask("hasNotchInScreen", "", "onHasNotchInScreen"));
        assertEquals(false, notch.getBoolean("hasNotchInScreen"));
        assertEquals(0, notch.getIntValue("notchHeight"));
        assertEquals(0, notch.getIntValue("isUseCutOut"));
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        assertEquals(metrics.widthPixels, notch.getIntValue("screenWidth"));
        assertEquals(metrics.heightPixels, notch.getIntValue("screenHeight"));
        // Changes the device configuration for the rest of this test: 360 by 780 dp is not taken
        // as a fold display, while 600 by 640 dp is.
        RuntimeEnvironment.setQualifiers("w360dp-h780dp");
        assertFalse(DeviceInfo.isFoldDisplay(activity));
        RuntimeEnvironment.setQualifiers("w600dp-h640dp");
        assertTrue(DeviceInfo.isFoldDisplay(activity));
    }

    @Test
    public void loadingPictureIndexThenHideLoading() {
        // The loading picture index comes back as text and must lie in 1 to 6.
        int index = Integer.parseInt(ask("getLoadingBgIdx", "", "onLoadingBgIdx"));
        assertTrue(index >= 1 && index <= 6);
        int id = activity.getResources().getIdentifier("loadingBg", "id", activity.getPackageName());
        ImageView loading = activity.findViewById(id);
        assertNotNull(loading.getDrawable());
        // hideLoading sends no reply, so it is called directly; the next line requires the view to
        // be gone from the hierarchy by the time scriptCall returns.
        engine.scriptCall("hideLoading", "");
        assertNull(activity.findViewById(id));
    }

    @Test
    public void languageIsEmptyWithNoLanguageList() {
        assertEquals("", ask("getLanguage", "", "onGetLanguage"));
        engine.scriptCall("setLanguageForce", "en");
        // setLanguageForce stores the code in the private preferences file lang under langCode,
        // and the test checks it without waiting.
        assertEquals("en", activity.getSharedPreferences("lang", Context.MODE_PRIVATE).getString("langCode", ""));
    }

    @Test
    public void engineErrorsAndMemoryWarningsAreRelayed() {
        // The test expects names starting with @ to be relayed to the script without the @, as
        // onError and onJSError.
        engine.scriptCall("@onError", "engine failed");
        engine.scriptCall("@onJSError", "script failed");
        // The trim level is passed on as android followed by the number, here android15.
        activity.onTrimMemory(15);
        // Read without idling, so all three relays must have happened before their calls returned.
        assertEquals("engine failed", engine.lastMessage("onError"));
        assertEquals("script failed", engine.lastMessage("onJSError"));
        assertEquals("android15", engine.lastMessage("onMemoryWarnning"));
    }
}
