/*
 * Plays one game session under Robolectric against a local aggregation server: init, privacy
 * consent, login, pay, role data and logout, then prints what the server recorded. Each step
 * blocks in results.next() for up to ten seconds, so the steps run strictly in order and a missing
 * callback prints null instead of hanging.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.app.Dialog;

import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.stub.AggregationServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A game's use of GbImp against the stand-ins; prints what comes back. Run: mvn -q test -Dtest=GameExample */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    static final String PRODUCT_ID = "gem60";
    static final String PRODUCT_NAME = "60 gems";
    static final String AMOUNT = "6.5";
    static final String ROLE_ID = "r1";
    static final String ROLE_NAME = "Hero";
    static final int ROLE_LEVEL = 12;
    static final String SERVER_ID = "s1";

    @Test
    public void play() throws Exception {
        AggregationServer server = new AggregationServer();
        // Must come before the first SDK call, because the server URL is read from this property
        // on every request.
        System.setProperty("juhe.serverUrl", server.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GbImpTest.Results results = new GbImpTest.Results();
        GbImp sdk = new GbImp();

        sdk.init(activity, results, null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Init reports nothing to the game until tv_agree is clicked.
        privacy.findViewById(activity.getResources().getIdentifier("tv_agree", "id", activity.getPackageName())).performClick();
        System.out.println("init: " + results.next());
        sdk.login(activity, results);
        System.out.println("login: " + results.next());
        // With the default channel service this prints a 1004 failure ending in "-2not paid", yet
        // the order is still stored on the server.
        sdk.pay(activity, new PayInfo(PRODUCT_ID, PRODUCT_NAME, AMOUNT), results);
        System.out.println("pay: " + results.next());
        GameData role = new GameData();
        role.roleId = ROLE_ID;
        role.roleName = ROLE_NAME;
        role.roleLevel = ROLE_LEVEL;
        role.serverId = SERVER_ID;
        // There is no callback for this call, so the example waits on the server's gameData queue
        // instead.
        sdk.submitGameData(role, 1);
        System.out.println("server got game data: " + server.gameData.poll(10, TimeUnit.SECONDS));
        sdk.logout();
        System.out.println("logout: " + results.next());
        System.out.println("server's users: " + server.users + "\nserver's orders: " + server.orders);
        server.stop();
    }
}
