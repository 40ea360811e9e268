/*
 * Robolectric tests of JSMasterAdNotifyTask.doRequest against a PlatformServer. Each test stores
 * the callback's single outcome in results: a Boolean on success or the JSMasterErrorInfo on
 * failure. setUp starts the server and builds an activity, and tearDown stops the server and
 * resets Host.
 */
package com.midevio.master.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.midevio.master.callback.JSMasterCallBack;
import com.midevio.master.entity.JSMasterErrorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Host;
import standin.PlatformServer;

/**
 * JSMasterAdNotifyTask.doRequest: the encrypted notice and its three outcomes.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNotifyTest {
    private PlatformServer platform;
    private Activity activity;
    /**
     * Holds either outcome type, so each test casts index 0 to the type it expects.
     */
    private final List<Object> results = new ArrayList<>();

    private final JSMasterCallBack<Boolean> callBack = new JSMasterCallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean ok) {
            results.add(ok);
        }

        @Override
        public void onFailed(JSMasterErrorInfo errorInfo) {
            results.add(errorInfo);
        }
    };

    @Before
    public void setUp() throws Exception {
        platform = new PlatformServer();
        platform.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        platform.stop();
        Host.reset();
    }

    @Test
    public void platformDecryptsTheNotice() {
        JSMasterAdNotifyTask.newInstance(activity).doRequest(activity, "ord-7", "otk", "adtk", "ext", null, callBack);
        Host.idleUntil(() -> !results.isEmpty());

        assertEquals(true, results.get(0));
        // The server records the notice's decrypted fields, so a matching order_id and ad_token
        // show that the encrypted body arrived intact.
        Map<String, String> notice = platform.received("/api/ad_notify").get(0);
        assertEquals("ord-7", notice.get("order_id"));
        assertEquals("adtk", notice.get("ad_token"));
    }

    @Test
    public void emptyOrderIdSendsNothingAndCallsNothing() {
        JSMasterAdNotifyTask.newInstance(activity).doRequest(activity, "", "otk", "adtk", "ext", null, callBack);
        // A fixed 500 ms wait is used here instead of idleUntil, because an empty order id
        // produces no callback that could end the wait.
        Host.idleFor(500);

        assertTrue(results.isEmpty());
        assertTrue(platform.received("/api/ad_notify").isEmpty());
    }

    @Test
    public void noServerIsTheNetworkFailure() {
        // Stopping the server before the request leaves nothing listening. The task reports this
        // as error -100000 with its fixed network message.
        platform.stop();
        JSMasterAdNotifyTask.newInstance(activity).doRequest(activity, "ord-8", "otk", "adtk", "ext", null, callBack);
        Host.idleUntil(() -> !results.isEmpty());

        JSMasterErrorInfo error = (JSMasterErrorInfo) results.get(0);
        assertEquals(-100000, error.getErrorCode());
        assertEquals("网络异常，请检查网络连接", error.getErrorMsg());
    }
}
