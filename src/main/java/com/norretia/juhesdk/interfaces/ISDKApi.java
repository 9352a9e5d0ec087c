/*
 * Every method that takes a callback reports asynchronously through IFlashCallback or
 * OnLoginCallback, and the on* methods hand the host activity's events and results to the channel.
 * In GbImpTest, init must succeed before login, and pay and submitGameData use the token that
 * login stored.
 */
package com.norretia.juhesdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.OnLoginCallback;

/** What a game calls on a channel. */
public interface ISDKApi {
    void initSplashChannel(IFlashCallback initCallback, Activity activity);

    /**
     * bundle may be null, and every caller shown passes null.
     */
    void init(Activity activity, IFlashCallback initCallback, Bundle bundle);

    void login(Activity activity, OnLoginCallback loginCallback);

    /**
     * Takes no callback: GbImpTest expects the result on onLogoutSuccess of the callback that was
     * given to login.
     */
    void logout();

    void switchAccount(Activity activity);

    void exitGame();

    void pay(Context context, PayInfo payInfo, IFlashCallback payCallback);

    void submitGameData(GameData gameData, int type);

    void showUserCenter();

    void showContact(String orderId, String money, String productId, String role);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Intent intent);

    void onBackPressed(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    String getChannelSDKVersion();

    void getServerState(Activity activity, IFlashCallback gameServerCallBack);
}
