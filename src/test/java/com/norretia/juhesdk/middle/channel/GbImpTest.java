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
import com.bytedance.ttgame.tob.optional.union.api.IUnionService;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.OnLoginCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GbImpTest {
    private final Results results = new Results();
    private IUnionService channel;
    private Activity activity;
    private GbImp imp;

    @Before
    public void setUp() {
        GBCommonSDK.unionService = channel = new IUnionService();
        activity = launch();
        imp = new GbImp();
    }

    @Test
    public void firstInitShowsPrivacyDialogAndAgreeInitsChannel() throws Exception {
        imp.init(activity, results, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = (WebView) view(dialog, "juhewv");
        assertEquals("https://sdktest.gateway.example/juhe/api/html/privacyPolicy.html?appId=10001&channelId=8",
                shadowOf(webView).getLastLoadedUrl());
        view(dialog, "tv_agree").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("success:success", results.next());
        assertSame(activity, GBCommonSDK.gameActivity);

        Activity relaunched = launch();
        new GbImp().init(relaunched, results, null);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("success:success", results.next());
        assertSame(relaunched, GBCommonSDK.gameActivity);
    }

    @Test
    public void declineExitsGameAndAsksAgainNextLaunch() throws Exception {
        imp.init(activity, results, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(dialog, "tv_noagree").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(results.queue.isEmpty());

        new GbImp().init(launch(), results, null);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void channelInitFailureReportsMinusOne() throws Exception {
        initAndAgree();
        Activity closing = launch();
        closing.finish();
        new GbImp().init(closing, results, null);
        assertEquals("failed:-1:failed", results.next());
    }

    private Activity launch() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private void initAndAgree() throws Exception {
        imp.init(activity, results, null);
        view(ShadowDialog.getLatestDialog(), "tv_agree").performClick();
        assertEquals("success:success", results.next());
    }

    /** Each callback as one line, in the order they arrive, from any thread. */
    static class Results implements IFlashCallback, OnLoginCallback {
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        String next() throws InterruptedException {
            String result = queue.poll(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            return result;
        }

        @Override
        public void onSuccess(String result) {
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
            queue.add("logout:" + msg);
        }
    }
}
