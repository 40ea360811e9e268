/*
 * Drives the SDK jobs of MainActivity's bridge as the game script calls them, against the game
 * server over the stubs/server folder and PlatformServer. PlatformServer records each request's
 * parameters (received) and its answers (answered) per API path. The tests compare those records
 * with what native sends back to the script and with the toasts it shows. Most jobs need a
 * session, so tests call login first and compare later requests with the token and userName it
 * returns. recordPlayerInfo wraps the channel's API object in a proxy to capture what reaches the
 * Guopan SDK.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPApiStandIn;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.IGPApi;
import com.lib.csmaster.sdk.ChannelGuopan;
import com.lib.jsmaster.sdk.JSMasterSDK;
import com.midevio.master.api.JSMasterBaseSDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.GameServer;
import standin.Host;
import standin.PlatformServer;

/**
 * The SDK jobs as the game script calls them through MainActivity's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    /**
     * Pay request as the script sends it; its productId p60 and amount 6 must appear in the order
     * request.
     */
    private static final String PAY = "{\"roleName\":\"Ann\",\"roleId\":\"r1\",\"gameLevel\":\"30\",\"vipLevel\":\"2\","
            + "\"zoneId\":\"5\",\"zoneName\":\"S5\",\"amount\":\"6\",\"ratio\":10,\"count\":60,\"productName\":\"60gold\","
            + "\"productId\":\"p60\",\"productNameNoCount\":\"gold\",\"extraData\":\"cp-ext\"}";
    /**
     * Role report as the script sends it; its zoneId 5 must reach the enter_data collect as
     * _server, and removing power from it must stop the report.
     */
    private static final String ROLE = "{\"power\":5000,\"professionId\":1,\"profession\":\"mage\",\"guildName\":\"G\","
            + "\"guildId\":3,\"guildTitleId\":1,\"guildTitleName\":\"head\",\"gender\":\"f\",\"roleName\":\"Ann\","
            + "\"roleId\":\"r1\",\"gameLv\":30,\"zoneId\":\"5\",\"zoneName\":\"S5\",\"roleCTime\":1600,\"vipLv\":2,"
            + "\"firstRechargeAmount\":6,\"totalRechargeAmount\":30,\"nowTime\":1700,\"friendRoleIDList\":[],\"action\":1}";

    private GameServer game;
    private PlatformServer platform;
    private MainActivity activity;
    private EgretNativeAndroid engine;

    @Before
    public void setUp() throws Exception {
        // Both servers start before the launch, because the start fetches its init config from the
        // game server and fails without it.
        game = new GameServer(new File("stubs/server"));
        platform = new PlatformServer();
        game.start();
        platform.start();
        activity = Host.launch();
        engine = EgretNativeAndroid.instance;
    }

    @After
    public void tearDown() throws Exception {
        // Stops both servers so their ports are free for the next test.
        platform.stop();
        game.stop();
        Host.reset();
    }

    /**
     * Starts the channel login and waits for its answer; the returned org.json object carries
     * isOk, userName and token.
     */
    private JSONObject login() throws Exception {
        engine.scriptCall("sdkLogin", "");
        Host.idleUntil(() -> engine.lastMessage("onSdkLoginBack") != null);
        return new JSONObject(engine.lastMessage("onSdkLoginBack"));
    }

    /**
     * getTextOfLatestToast gives null before any toast, hence the null check before startsWith.
     */
    private static void waitToast(String prefix) {
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(prefix));
    }

    @Test
    public void sdkLoginGivesThePlatformUserThenTheLoginAction() throws Exception {
        JSONObject back = login();
        // Takes the first login_verify request; its login_data parameter is URL-encoded JSON that
        // holds the channel's token.
        Map<String, String> verify = platform.received("/api/login_verify").get(0);
        String loginData = URLDecoder.decode(verify.get("login_data"), "UTF-8");
        // The channel API's login token and uin are what the verify request and the answer must
        // reflect.
        IGPApi channel = GPApiFactory.getGPApi();
        assertEquals(channel.getLoginToken(), JSON.parseObject(loginData).getString("token"));
        // fastjson's JSONObject is written out in full because org.json's is the imported one;
        // data is taken from the platform's answer body.
        com.alibaba.fastjson.JSONObject data = JSON.parseObject(platform.answered("/api/login_verify").get(0))
                .getJSONObject("data");

        assertTrue(back.getBoolean("isOk"));
        // The user name is the uin prefixed with guopan_, and the token is the platform's, not the
        // channel's.
        assertEquals("guopan_" + channel.getLoginUin(), back.getString("userName"));
        assertEquals(data.getString("token"), back.getString("token"));
        // Package name and code version are fixed values in the answer.
        assertEquals("9377_yh", back.getString("packageName"));
        assertEquals("29", back.getString("codeVersion"));
        // After login the script is also told noticeSubUserInfo with action 0.
        assertEquals(0, new JSONObject(engine.lastMessage("noticeSubUserInfo")).getInt("action"));
        // The last check is the wait itself: a collect request with islogin 1 must reach the
        // platform after login.
        Host.idleUntil(() -> platform.received("/api/collect").stream().anyMatch(m -> "1".equals(m.get("islogin"))));
    }

    @Test
    public void sdkPayBeforeLoginAsksToLogIn() {
        // Without a login, the pay job toasts a request to log in first and sends no order.
        engine.scriptCall("sdkPay", PAY);

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(platform.received("/api/order").isEmpty());
    }

    @Test
    public void sdkPayUnpaidShowsTheChannelFailure() throws Exception {
        // Keeps the session token to compare with the order request.
        String token = login().getString("token");
        // With no setNextPurchasePaid(true) call, the channel purchase fails and its cancel
        // message is toasted after 支付失败.
        engine.scriptCall("sdkPay", PAY);
        waitToast("支付失败");

        assertEquals("支付失败:用户取消", ShadowToast.getTextOfLatestToast());
        // The order reaches the platform even though payment fails; product_id and amount come
        // from PAY's productId and amount.
        Map<String, String> order = platform.received("/api/order").get(0);
        assertEquals(token, order.get("token"));
        assertEquals("p60", order.get("product_id"));
        assertEquals("6", order.get("amount"));
    }

    @Test
    public void sdkPayPaidShowsTheOrderId() throws Exception {
        login();
        // Must be set before sdkPay so that the next channel purchase reports success.
        GPApiStandIn.setNextPurchasePaid(true);
        engine.scriptCall("sdkPay", PAY);
        waitToast("支付成功");

        // The success toast is 支付成功: followed by the order_id from the platform's order answer.
        String orderId = JSON.parseObject(platform.answered("/api/order").get(0)).getJSONObject("data")
                .getString("order_id");
        assertEquals("支付成功:" + orderId, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sdkLogoutReachesTheGame() throws Exception {
        login();
        // Logout needs the login session, and it clears the channel's login token.
        engine.scriptCall("sdkLogout", "");
        Host.idleUntil(() -> engine.lastMessage("onSdkLogout") != null);

        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertNull(GPApiFactory.getGPApi().getLoginToken());
    }

    /** Records what ChannelGuopan hands to the Guopan SDK's player-info calls. */
    private List<GPSDKPlayerInfo> recordPlayerInfo() throws Exception {
        List<GPSDKPlayerInfo> uploads = new ArrayList<>();
        // mIGPApi is private on ChannelGuopan, so it is read and replaced by reflection on the
        // singleton.
        Field field = ChannelGuopan.class.getDeclaredField("mIGPApi");
        field.setAccessible(true);
        IGPApi real = (IGPApi) field.get(ChannelGuopan.getInstance());
        // A dynamic proxy over IGPApi passes every call on to the original object, so the channel
        // behaves as before while the calls are watched.
        field.set(ChannelGuopan.getInstance(), Proxy.newProxyInstance(IGPApi.class.getClassLoader(),
                new Class<?>[]{IGPApi.class}, (proxy, method, args) -> {
                    // Any method whose name ends in PlayerInfo is recorded, and its first argument
                    // is taken as the GPSDKPlayerInfo sent.
                    if (method.getName().endsWith("PlayerInfo")) {
                        uploads.add((GPSDKPlayerInfo) args[0]);
                    }
                    // Forwards with the same arguments and returns the original object's result.
                    return method.invoke(real, args);
                }));
        return uploads;
    }

    @Test
    public void sunUserInfoEnterServerGoesToChannelAndPlatform() throws Exception {
        String userName = login().getString("userName");
        // Installed after login, so only the role report's uploads are recorded.
        List<GPSDKPlayerInfo> uploads = recordPlayerInfo();
        engine.scriptCall("sunUserInfo", ROLE);
        // Waits for the enter_data collect; by then the test expects the channel upload to have
        // been made too.
        Host.idleUntil(() -> platform.received("/api/collect").stream().anyMatch(m -> "enter_data".equals(m.get("do"))));

        assertEquals(1, uploads.size());
        // Exactly one upload, of type 100, for role r1.
        assertEquals(100, uploads.get(0).mType);
        assertEquals("r1", uploads.get(0).mPlayerId);
        Map<String, String> enter = platform.received("/api/collect").stream()
                .filter(m -> "enter_data".equals(m.get("do"))).findFirst().get();
        // username is the login's userName and _server is the zoneId 5.
        assertEquals(userName, enter.get("username"));
        assertEquals("5", enter.get("_server"));
    }

    @Test
    public void sunUserInfoWithAFieldMissingSubmitsNothing() throws Exception {
        login();
        List<GPSDKPlayerInfo> uploads = recordPlayerInfo();
        // Drops power from ROLE; nothing must be sent to either side.
        engine.scriptCall("sunUserInfo", ROLE.replace("\"power\":5000,", ""));
        // Idles a fixed 500 ms, since there is no event to wait for when nothing must happen.
        Host.idleFor(500);

        assertTrue(uploads.isEmpty());
        assertFalse(platform.received("/api/collect").stream().anyMatch(m -> "enter_data".equals(m.get("do"))));
    }

    @Test
    public void submitGiftCodeShowsThePlatformMessage() throws Exception {
        String userName = login().getString("userName");
        engine.scriptCall("submitGiftCode", "VIP888");
        // The gift code toast starts with 兑换 and must equal the platform's msg.
        waitToast("兑换");

        assertEquals(JSON.parseObject(platform.answered("/api/gift_code").get(0)).getString("msg"),
                ShadowToast.getTextOfLatestToast());
        assertEquals(userName, platform.received("/api/gift_code").get(0).get("username"));
    }

    @Test
    public void submitUserOnlineTimeReachesThePlatform() throws Exception {
        String userName = login().getString("userName");
        // userOnlineTime must reach the platform as online_time and totalOnlineTime as
        // online_time_interval.
        engine.scriptCall("submitUserOnlineTime", "{\"userOnlineTime\":120,\"totalOnlineTime\":3600}");
        Host.idleUntil(() -> !platform.received("/api/online_time").isEmpty());

        Map<String, String> sent = platform.received("/api/online_time").get(0);
        assertEquals("120", sent.get("online_time"));
        assertEquals("3600", sent.get("online_time_interval"));
        assertEquals(userName, sent.get("username"));
    }

    @Test
    public void sdkQuitCancelKeepsTheGameRunning() {
        // sdkQuit shows a confirm dialog; its negative button dismisses it.
        engine.scriptCall("sdkQuit", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idles 200 ms so that work posted by the click runs before the checks.
        Host.idleFor(200);

        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(engine.isRunning());
    }

    @Test
    public void backKeyConfirmDestroysTheSdkAndExits() throws Exception {
        // The back key raises a confirm dialog too.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // The confirm click runs inside Host.exits, which must report true: confirming is expected
        // to end the process.
        assertTrue(Host.exits(() -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.idleFor(200);
        }));
        assertTrue(activity.isFinishing());
        // JSMasterBaseSDK keeps the activity in a private field, which must be null after the
        // exit.
        Field kept = JSMasterBaseSDK.class.getDeclaredField("mActivity");
        kept.setAccessible(true);
        assertNull(kept.get(JSMasterSDK.getInstance()));
        // The script is also told onSdkQuit.
        assertNotNull(engine.lastMessage("onSdkQuit"));
    }
}
