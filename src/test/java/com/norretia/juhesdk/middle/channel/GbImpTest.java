/*
 * Drives GbImp through its callbacks under Robolectric, with a local AggregationServer as the
 * backend and a replaceable IUnionService as the channel, and checks what reaches the game, the
 * channel and the server. Every callback becomes one text line in a queue, so the tests compare
 * strings such as "failed:1004:..." and block in Results.next() until the asynchronous HTTP round
 * trip finishes. Most tests first run initAndAgree, because init is reported only after consent,
 * and pay and submitGameData need the token from a prior login(). Tests swap
 * GBCommonSDK.unionService between calls to script the channel's answers.
 */
package com.norretia.juhesdk.middle.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.ttgame.tob.optional.union.api.IUnionService;
import com.bytedance.ttgame.tob.optional.union.api.account.IAccountCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.UserInfoResult;
import com.bytedance.ttgame.tob.optional.union.api.pay.IPayCallback;
import com.bytedance.ttgame.tob.optional.union.api.pay.PayResult;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.OnLoginCallback;
import com.norretia.juhesdk.stub.AggregationServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric supplies the activities, dialogs and toasts, and the paused main looper that
 * Results.next() drains.
 */
@RunWith(RobolectricTestRunner.class)
public class GbImpTest {
    /**
     * Shared by every callback in a test, so each test must consume its lines in order; a leftover
     * line would be read by the next assertion.
     */
    private final Results results = new Results();
    private AggregationServer server;
    private IUnionService channel;
    private Activity activity;
    private GbImp imp;

    @Before
    public void setUp() throws Exception {
        server = new AggregationServer();
        // Set before any GbImp call because the URL is read on every request; the next setUp
        // replaces it.
        System.setProperty("juhe.serverUrl", server.url());
        // A fresh channel for each test keeps logoutCallback, switchActivity and lastPay from
        // leaking between tests, and the channel field keeps a handle on it even after a test
        // swaps unionService.
        GBCommonSDK.unionService = channel = new IUnionService();
        activity = launch();
        imp = new GbImp();
    }

    @After
    public void tearDown() {
        // Frees the server's port after each test, including tests that already stopped the server
        // to cut it off.
        server.stop();
    }

    @Test
    public void firstInitShowsPrivacyDialogAndAgreeInitsChannel() throws Exception {
        imp.init(activity, results, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = (WebView) view(dialog, "juhewv");
        // The privacy URL ignores the juhe.serverUrl set in setUp: it is expected on the debug
        // gateway host, with appId and channelId taken from the properties file.
        assertEquals("https://sdktest.gateway.example/juhe/api/html/privacyPolicy.html?appId=10001&channelId=8",
                shadowOf(webView).getLastLoadedUrl());
        // Agreeing closes the dialog and only then starts the channel init, whose success reaches
        // the game as "success:success".
        view(dialog, "tv_agree").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("success:success", results.next());
        // GbImp must hand the init activity to GBCommonSDK, where later channel calls find it.
        assertSame(activity, GBCommonSDK.gameActivity);

        Activity relaunched = launch();
        new GbImp().init(relaunched, results, null);
        // A second launch with a new GbImp shows no dialog, because the latest dialog is still the
        // first one, so consent is remembered beyond the GbImp instance.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("success:success", results.next());
        // The game activity follows the newest init.
        assertSame(relaunched, GBCommonSDK.gameActivity);
    }

    @Test
    public void declineExitsGameAndAsksAgainNextLaunch() throws Exception {
        imp.init(activity, results, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(dialog, "tv_noagree").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Declining finishes the activity and reports nothing to the game; a results.next() call
        // here would wait ten seconds and return null.
        assertTrue(results.queue.isEmpty());

        new GbImp().init(launch(), results, null);
        // A decline is not remembered, so the next launch shows a new dialog.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void channelInitFailureReportsMinusOne() throws Exception {
        // Consent comes first so that the later init skips the dialog and goes straight to the
        // channel.
        initAndAgree();
        Activity closing = launch();
        closing.finish();
        new GbImp().init(closing, results, null);
        // GBCommonSDK.init fails on the finished activity with -1001 and its own message, yet the
        // game must see -1 and "failed".
        assertEquals("failed:-1:failed", results.next());
    }

    @Test
    public void loginReturnsServerUserAndChannelLogoutReachesGame() throws Exception {
        initAndAgree();
        JSONObject user = login();
        assertEquals(0, user.getIntValue("code"));
        // userId must be the channelUserId the server stored under the returned token, so
        // accessToken is the server's token and not the channel's.
        assertEquals(server.users.get(user.getString("accessToken")), user.getString("userId"));
        assertEquals("player_" + user.getString("userId"), user.getString("userName"));
        assertEquals(8, user.getIntValue("channelId"));
        // Starts a logout from the channel side; this works only if GbImp registered a logout
        // callback with the channel during init or login.
        channel.logoutCallback.onLogout();
        assertEquals("logout:", results.next());
    }

    @Test
    public void loginFailuresReachGame() throws Exception {
        initAndAgree();
        // The channel succeeds with an empty token, which the server refuses with its own code
        // 2001; the game sees 1001 with the server's message, and GbImp also toasts that message.
        GBCommonSDK.unionService = channelLogin(new UserInfoResult(0, "success", ""), true);
        imp.login(activity, results);
        assertEquals("loginFailed:1001:accessToken missing", results.next());
        assertEquals("accessToken missing", ShadowToast.getTextOfLatestToast());

        // The channel reports success but with code 5, so GbImp treats the login as failure 1004
        // and appends the channel's code and message with no separator, giving "5fail".
        GBCommonSDK.unionService = channelLogin(new UserInfoResult(5, "fail", "t"), true);
        imp.login(activity, results);
        assertEquals("loginFailed:1004:channel sdk error:5fail", results.next());

        // A channel onFailed passes its own code and message straight to the game, unlike the
        // success-with-error case above.
        GBCommonSDK.unionService = channelLogin(new UserInfoResult(7, "cancelled", null), false);
        imp.login(activity, results);
        assertEquals("loginFailed:7:cancelled", results.next());

        GBCommonSDK.unionService = channel;
        server.stop();
        imp.login(activity, results);
        // With the normal channel back and the server stopped, the HTTP call fails and the game
        // gets 1003; the text after that depends on the connection error, so only the prefix is
        // checked.
        assertTrue(results.next().startsWith("loginFailed:1003:"));
    }

    @Test
    public void logoutReachesGame() throws Exception {
        initAndAgree();
        login();
        // login must run first so that GbImp holds the callback that logout reports to.
        imp.logout();
        assertEquals("logout:", results.next());
    }

    @Test
    public void switchAccountAsksChannelOnInitActivity() throws Exception {
        initAndAgree();
        imp.switchAccount(launch());
        // The call is made with a newly launched activity, yet the channel must receive the
        // activity that init was given.
        assertSame(activity, channel.switchActivity);
    }

    @Test
    public void payCarriesServerOrderToChannel() throws Exception {
        initAndAgree();
        JSONObject user = login();
        imp.pay(activity, new PayInfo("gem60", "60 gems", "6.5"), results);
        // The default channel records the order and answers unpaid with -2, which reaches the game
        // as 1004 with that code and message appended.
        assertEquals("failed:1004:channel sdk error:-2not paid", results.next());
        // The channel's PayInfo carries the server's juheOrderId as cpOrderId, which is how the
        // order is found, plus channelGoodsId "8_gem60", the payCallbackUrl, the login's userId
        // and the amount in cents: 6.5 yuan times 100 gives 650.
        com.bytedance.ttgame.tob.optional.union.api.pay.PayInfo order = channel.lastPay;
        assertEquals("gem60", server.orders.get(order.cpOrderId).getString("productId"));
        assertEquals("8_gem60", order.productId);
        assertEquals(server.url() + "/payCallback", order.callbackUrl);
        assertEquals(user.getString("userId"), order.sdkOpenId);
        assertEquals(650, order.amountInCent);
        assertEquals("60 gems", order.productName);

        GBCommonSDK.unionService = new IUnionService() {
            @Override
            public void pay(Activity activity, com.bytedance.ttgame.tob.optional.union.api.pay.PayInfo payInfo, IPayCallback<PayResult> callback) {
                callback.onSuccess(new PayResult(0, "paid"));
            }
        };
        imp.pay(activity, new PayInfo("gem60", "60 gems", "6.5"), results);
        // A channel that reports success gives "success:success", so a successful pay carries no
        // order data to the game.
        assertEquals("success:success", results.next());

        imp.pay(activity, new PayInfo("", "nothing", "1"), results);
        // The server refuses the empty productId with its code 2003; the game sees 1003 with the
        // server's message, which is also toasted.
        assertEquals("failed:1003:product missing", results.next());
        assertEquals("product missing", ShadowToast.getTextOfLatestToast());

        server.stop();
        imp.pay(activity, new PayInfo("gem60", "60 gems", "6.5"), results);
        // With the server down, the HTTP failure becomes 1003 and the message is not checked.
        assertTrue(results.next().startsWith("failed:1003:"));

        HttpServer partial = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers code 0 but with an empty data object, so the order fields GbImp reads are
        // missing and it reports 1002 "json exception" instead of calling the channel.
        partial.createContext("/createOrder", exchange -> {
            byte[] body = "{\"code\":0,\"msg\":\"success\",\"data\":{}}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        partial.start();
        // Redirecting between calls works because the URL is read on each request; tearDown stops
        // only the original server, hence the stop call below.
        System.setProperty("juhe.serverUrl", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + partial.getAddress().getPort());
        imp.pay(activity, new PayInfo("gem60", "60 gems", "6.5"), results);
        assertEquals("failed:1002:json exception", results.next());
        partial.stop(0);
    }

    @Test
    public void submitGameDataReachesServerWithLoginToken() throws Exception {
        initAndAgree();
        JSONObject user = login();
        GameData role = new GameData();
        role.roleId = "r1";
        role.roleName = "Hero";
        role.roleLevel = 12;
        role.serverId = "s1";
        imp.submitGameData(role, 3);
        // There is no callback, so the test waits up to ten seconds on the server's queue; on
        // timeout poll returns null and the next line throws NullPointerException.
        JSONObject request = server.gameData.poll(10, TimeUnit.SECONDS);
        assertEquals(3, request.getIntValue("type"));
        // The token sent must be the accessToken from login, so GbImp keeps it after login; type 3
        // passes through unchanged.
        assertEquals(user.getString("accessToken"), request.getString("token"));
        // gameData arrives as a nested object built from GameData's public fields.
        JSONObject sent = request.getJSONObject("gameData");
        assertEquals("Hero", sent.getString("roleName"));
        assertEquals(12, sent.getIntValue("roleLevel"));
    }

    /**
     * Logs in and returns the parsed login JSON; the assertion message is the actual line, so a
     * failed login shows its code and message.
     */
    private JSONObject login() throws Exception {
        imp.login(activity, results);
        String result = results.next();
        assertTrue(result, result.startsWith("login:"));
        return JSON.parseObject(result.substring("login:".length()));
    }

    /**
     * Builds a channel whose login answers with the given result through onSuccess or onFailed;
     * all other methods keep IUnionService's behavior, including pay answering unpaid.
     */
    private IUnionService channelLogin(UserInfoResult result, boolean success) {
        return new IUnionService() {
            @Override
            public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
                if (success) callback.onSuccess(result);
                else callback.onFailed(result);
            }
        };
    }

    private Activity launch() {
        // Each call builds a new Activity, and setup() moves it through creation to the resumed
        // state.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View view(Dialog dialog, String name) {
        // Resolves the id by resource name through the test activity's resources, since the
        // dialog's layout ids are only known at runtime.
        return dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * Runs init, accepts the dialog and consumes the init success line, so that later
     * results.next() calls see only the callbacks under test.
     */
    private void initAndAgree() throws Exception {
        imp.init(activity, results, null);
        view(ShadowDialog.getLatestDialog(), "tv_agree").performClick();
        assertEquals("success:success", results.next());
    }

    /** Each callback as one line, in the order they arrive, from any thread. */
    static class Results implements IFlashCallback, OnLoginCallback {
        /**
         * A LinkedBlockingQueue lets the test thread block on lines that other threads add.
         */
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        /**
         * Waits up to ten seconds for the next line and returns null on timeout, then runs
         * everything queued on the main looper, so dialogs, toasts and posts caused by that
         * callback are in place before the test asserts.
         */
        String next() throws InterruptedException {
            String result = queue.poll(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            return result;
        }

        @Override
        public void onSuccess(String result) {
            // The prefix tells which method fired, since IFlashCallback and OnLoginCallback
            // results share one queue.
            queue.add("success:" + result);
        }

        @Override
        public void onFailed(int code, String msg) {
            queue.add("failed:" + code + ":" + msg);
        }

        @Override
        public void onLoginSuccess(String loginData) {
            queue.add("login:" + loginData);
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            queue.add("loginFailed:" + code + ":" + msg);
        }

        @Override
        public void onLogoutSuccess(String msg) {
            // An empty msg gives exactly "logout:", which the logout tests expect.
            queue.add("logout:" + msg);
        }
    }
}
