/*
 * Robolectric tests that drive the SDK's request tasks, login data and log text against a
 * PlatformServer, then read back what that server received and answered. Each test queues work and
 * blocks in Host.idleUntil until the shared answers list (or another condition) changes, so the
 * callback's appends are what end each wait. setUp starts a fresh server, and tearDown stops it
 * and calls Host.reset so no state carries into the next test. The last test also starts a
 * GameServer and launches the app, so it runs from the script call through to the toast.
 */
package com.lib.jsmaster.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lib.csmaster.sdk.ActionCode;
import com.lib.csmaster.sdk.ChannelGuopan;
import com.lib.csmaster.sdk.ChannelResultCallback;
import com.midevio.master.callback.JSMasterHttpCallBack;
import com.midevio.master.entity.JSMasterLogTrackInfo;
import com.midevio.master.entity.user.JSMasterLoginChannel;
import com.midevio.master.http.JSMasterAdAsyTask;
import com.midevio.master.http.JSMasterAsyTask;
import com.midevio.master.http.JSMasterHttp;
import com.midevio.master.utils.decrypt.CSRsaTool;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.GameServer;
import standin.Host;
import standin.PlatformServer;

/**
 * The rules the SDK jobs rest on: the two request tasks, the login data, the log text, and a
 * login the platform refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    private PlatformServer platform;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds every callback outcome in arrival order. onCancel adds the literal "cancel", so a
     * request that was given up can be told apart from a response body.
     */
    private final List<String> answers = new ArrayList<>();

    private final JSMasterHttpCallBack callBack = new JSMasterHttpCallBack() {
        @Override
        public void onResponse(String response) {
            answers.add(response);
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        platform = new PlatformServer();
        platform.start();
    }

    @After
    public void tearDown() throws Exception {
        platform.stop();
        Host.reset();
    }

    @Test
    public void asyTaskRetriesAndKeepsTheLoginCookie() throws Exception {
        // Two forced failures come before a success. With the three-try limit that the next test
        // shows, the third attempt is the one that answers, so the server sees exactly three
        // requests.
        platform.failNext("/api/login_verify", 2);
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel_code", "guopan");
        // login_data is already URL-encoded JSON when it goes into the params map.
        params.put("login_data", URLEncoder.encode("{\"game_uin\":\"7\",\"token\":\"t\"}", "utf-8"));
        JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_LOGIN_VERIFY, params, callBack);
        Host.idleUntil(() -> !answers.isEmpty());

        assertEquals(3, platform.received("/api/login_verify").size());
        // The stored cookie is built from the token in the response's data object, as "sid=" +
        // token + ";", under the login_verify key of the jsmaster_sdk preferences.
        String token = JSON.parseObject(answers.get(0)).getJSONObject("data").getString("token");
        assertEquals("sid=" + token + ";",
                context.getSharedPreferences("jsmaster_sdk", Context.MODE_PRIVATE).getString("login_verify", null));
    }

    @Test
    public void asyTaskGivesUpAfterThreeTries() {
        // Five queued failures outlast three tries, so the callback gets onCancel and the last two
        // failures are never used.
        platform.failNext("/api/log", 5);
        JSMasterAsyTask.newInstance().doPost(JSMasterHttp.URL_COMMIT_LOG, new HashMap<String, Object>(), callBack);
        Host.idleUntil(() -> !answers.isEmpty());

        assertEquals("cancel", answers.get(0));
        assertEquals(3, platform.received("/api/log").size());
    }

    @Test
    public void adAsyTaskFailsOverToTheNextBase() {
        // The first base adds /gone before every path, so the notice first lands on
        // /gone/api/ad_notify. The answer with status 1 then has to come from the second base.
        ArrayList<String> bases = new ArrayList<>(Arrays.asList(JSMasterHttp.HOST + "/gone", JSMasterHttp.HOST));
        // The body is encrypted with CSRsaTool before the task receives it.
        String body = CSRsaTool.encrypt("{\"order_id\":\"o1\"}");
        JSMasterAdAsyTask.newInstance().doPost(context, JSMasterHttp.URL_AD_NOTIFY_NEW, body, bases, callBack);
        Host.idleUntil(() -> !answers.isEmpty());

        assertEquals(1, platform.received("/gone/api/ad_notify").size());
        assertEquals("1", JSON.parseObject(answers.get(0)).getString("status"));
    }

    @Test
    public void getTasksSendTheParametersInTheQuery() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("do", "ping");
        JSMasterAsyTask.newInstance().doGET(JSMasterHttp.URL_COMMIT_LOG, params, callBack);
        JSMasterAdAsyTask.newInstance().doGET("/api/online_time", params, callBack);
        // Both tasks answer through the same callback, so the wait ends only after two entries
        // have arrived, in either order.
        Host.idleUntil(() -> answers.size() == 2);

        assertFalse(answers.contains("cancel"));
        // received gives each request's parameters as a map. Finding "do" there for both tasks
        // shows that each GET carried it.
        assertEquals("ping", platform.received("/api/log").get(0).get("do"));
        assertEquals("ping", platform.received("/api/online_time").get(0).get("do"));
    }

    @Test
    public void channelLogsInFromItsInitCallbackOnEitherTarget() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> init = new HashMap<>();
        init.put("appId", "1001");
        init.put("appKey", "key");
        List<String> results = new ArrayList<>();
        // target is restored in the finally block, because targetSdkVersion is changed in place on
        // the activity's ApplicationInfo.
        int target = activity.getApplicationInfo().targetSdkVersion;
        Constructor<ChannelGuopan> create = ChannelGuopan.class.getDeclaredConstructor();
        create.setAccessible(true);
        try {
            // Runs once with the app's own target SDK and once with 22, so the channel is
            // initialised under both targets.
            for (int sdk : new int[]{target, 22}) {
                activity.getApplicationInfo().targetSdkVersion = sdk;
                // A new channel is made on each pass through its declared no-argument constructor,
                // which reflection makes accessible, so the second init does not reuse the first
                // instance.
                ChannelGuopan channel = create.newInstance();
                channel.init(activity, init, new ChannelResultCallback() {
                    @Override
                    public void onSuccess(ActionCode code, Object data) {
                        results.add(sdk + " " + code);
                        if (code == ActionCode.INIT) {
                            // Login starts from inside the INIT callback, so LOGIN can only be
                            // recorded after INIT. The expected list checks that order for each
                            // target.
                            channel.channelLogin(activity);
                        }
                    }

                    @Override
                    public void onFailure(ActionCode code, int errorCode, String msg) {
                        results.add(sdk + " " + code + " " + errorCode);
                    }
                });
            }
        } finally {
            activity.getApplicationInfo().targetSdkVersion = target;
        }

        assertEquals(Arrays.asList(target + " INIT", target + " LOGIN", "22 INIT", "22 LOGIN"), results);
    }

    @Test
    public void loginChannelTakesTheVivoAdChannelAsReferer() {
        Map<String, String> auth = new HashMap<>();
        auth.put("ad_channel", "vivo_ad_9");

        // ad_channel becomes the referer only for the first channel code. The second code ignores
        // it, and with no ad_channel the first code falls back to its own name.
        assertEquals("vivo_ad_9", new JSMasterLoginChannel(context, "vivo", auth).build().get("referer"));
        assertEquals("guopan", new JSMasterLoginChannel(context, "guopan", auth).build().get("referer"));
        assertEquals("vivo", new JSMasterLoginChannel(context, "vivo", new HashMap<>()).build().get("referer"));
    }

    @Test
    public void logTrackJoinsTheMessageWithTabs() {
        ArrayList<Object> items = new ArrayList<Object>(Arrays.asList(1, "a"));

        // content is the message followed by each item's string form, separated by tabs: "err"
        // with items 1 and "a" gives "err\t1\ta". When items is null, content is the message
        // alone.
        assertEquals("err\t1\ta", JSMasterLogTrackInfo.getInstance(context, JSMasterSDK.getInstance(),
                JSMasterLogTrackInfo.KEY_METHOD_PAY, "err", items).buildLogParams().get("content"));
        assertEquals("err", JSMasterLogTrackInfo.getInstance(context, JSMasterSDK.getInstance(),
                JSMasterLogTrackInfo.KEY_METHOD_PAY, "err", null).buildLogParams().get("content"));
    }

    @Test
    public void refusedLoginReachesTheGameAsAToast() throws Exception {
        GameServer game = new GameServer(new File("stubs/server"));
        game.start();
        try {
            Host.launch();
            EgretNativeAndroid.instance.scriptCall("sdkLogin", "");
            // Waits until the game has received onSdkLoginBack for the script's login before the
            // test feeds the second sign-in through the listener.
            Host.idleUntil(() -> EgretNativeAndroid.instance.lastMessage("onSdkLoginBack") != null);
            // The channel reports a sign-in whose data has no token: the platform refuses it.
            Map<String, String> noToken = new HashMap<>();
            noToken.put("game_uin", "10000001");
            JSMasterSDK.getInstance().listener.onSuccess(ActionCode.LOGIN, noToken);
            // Two login_verify answers are awaited, the first from sdkLogin and the second the
            // refusal, which is why index 1 is read below. The log must also have reached the
            // platform.
            Host.idleUntil(() -> platform.answered("/api/login_verify").size() == 2
                    && !platform.received("/api/log").isEmpty());

            String msg = JSON.parseObject(platform.answered("/api/login_verify").get(1)).getString("msg");
            // The toast shows the platform's msg text unchanged, and the log content starts with
            // the error code -100103.
            assertEquals(msg, ShadowToast.getTextOfLatestToast());
            Map<String, String> log = platform.received("/api/log").get(0);
            assertTrue(log.get("content").startsWith("-100103"));
        } finally {
            game.stop();
        }
    }
}
