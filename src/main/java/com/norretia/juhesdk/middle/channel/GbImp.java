/*
 * Connects the host game to a channel SDK reached through GBCommonSDK and IUnionService, and to
 * the aggregation backend reached through LittleApiImp. init shows a privacy dialog on first
 * launch and starts the channel SDK once the player agrees, or starts it at once on later
 * launches. login trades the channel token for a backend account and keeps the backend token and
 * channel user id in fields. pay reads both fields when it creates a backend order and then starts
 * the channel payment. mActivity is set only in init and is used by login's failure toast, logout,
 * switchAccount and pay, so init must run before them.
 */
package com.norretia.juhesdk.middle.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.union.api.IUnionService;
import com.bytedance.ttgame.tob.optional.union.api.account.IAccountCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.ILogoutCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.ISwitchCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.UserInfoResult;
import com.bytedance.ttgame.tob.optional.union.api.pay.IPayCallback;
import com.bytedance.ttgame.tob.optional.union.api.pay.PayResult;
import com.norretia.juhesdk.interfaces.ISDKApi;
import com.norretia.juhesdk.middle.common.JUHE_RESULT;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.JuHeLoginData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.middle.manager.ConfigManager;
import com.norretia.juhesdk.middle.manager.LittleApiImp;
import com.norretia.juhesdk.sdk.IFlashCallback;
import com.norretia.juhesdk.sdk.OnLoginCallback;
import com.norretia.juhesdk.utils.JuHeToolUtils;
import com.norretia.juhesdk.web.WebAPICallback;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class GbImp implements ISDKApi {
    private IFlashCallback iFlashPayCallback;private static GbImp imp;
    /**
     * Host activity from init; stays null until init runs.
     */
    private Activity mActivity = null;
    /**
     * Receives the channel SDK init result, whether gbSdkInit runs straight from init or after the
     * player agrees in the dialog.
     */
    private IFlashCallback mInitCallback;
    /**
     * Backend token, empty until a backend login returns a "token" field; createOrder and
     * submitGameData both send it.
     */
    private String mAccessToken = "";//token

    private OnLoginCallback mLoginCallback = null;
    /**
     * Backend "channelUserId", passed to the channel as sdkOpenId when paying; empty before login
     * succeeds.
     */
    private String mSdkOpenId = "";//渠道玩家id
    /**
     * Activity-scoped preferences that hold the "Gbchannel" show-privacy flag.
     */
    private SharedPreferences sp;
    @Override
    public void login(Activity activity, OnLoginCallback loginCallback) {
        // Stored because the logout listener and logout() report through it later, so login must
        // run before logout.
        mLoginCallback = loginCallback;
        IUnionService unionService = GBCommonSDK.getService(IUnionService.class);
        unionService.login(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult userInfoResult) {
                Log.d("log success", userInfoResult.toString());
                // Channel code 0 is success; the channel token goes into a {"accessToken": ...}
                // JSON body for the backend.
                if(userInfoResult.code == 0){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("accessToken", userInfoResult.data.getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LittleApiImp.juheLogin(ConfigManager.instance().getAppId(),ConfigManager.instance().getJuheChannel(), jsonObject.toString(), null, null, new WebAPICallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                int code = response.getInt("code");
                                final String msg = response.getString("msg");
                                Log.v("JuheSdkImp", msg);
                                if (code == 0) {
                                    JSONObject data = response.getJSONObject("data");
                                    // "token" is optional; if it is absent, the previous
                                    // mAccessToken stays in place.
                                    if (data.has("token")) mAccessToken = data.getString("token");//token
                                    // channelUserId is read twice: once as the open id used for
                                    // payment, once as the user id reported to the game.
                                    mSdkOpenId = data.getString("channelUserId");
                                    String sdkUserName = data.getString("channelUserName");
                                    String sdkUid = data.getString("channelUserId");
                                    JuHeLoginData juHeLoginData = new JuHeLoginData();
                                    juHeLoginData.setAccessToken(mAccessToken);
                                    juHeLoginData.setCode(code);
                                    juHeLoginData.setUserId(sdkUid);
                                    juHeLoginData.setUserName(sdkUserName);
                                    juHeLoginData.setMsg(msg);
                                    juHeLoginData.setChannelId(ConfigManager.instance().getJuheChannel());
                                    mLoginCallback.onLoginSuccess(JSON.toJSONString(juHeLoginData));
                                } else {
                                    // runOnUiThread keeps the toast on the UI thread, whichever
                                    // thread this callback runs on.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JuHeToolUtils.juHeToast(mActivity, msg);
                                        }
                                    });

                                    // A non-zero backend code maps to SERVER_ERROR, and the
                                    // backend message is passed on unchanged.
                                    mLoginCallback.onLoginFailed(JUHE_RESULT.SERVER_ERROR.code, msg);
                                }
                            } catch (JSONException e) {
                                // A missing "code", "msg", "data" or user field lands here and is
                                // reported as JSON_EXCEPTION.
                                e.printStackTrace();
                                mLoginCallback.onLoginFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                            }

                        }
                        @Override
                        public void onFailure(int code, String errMsg) {
                            mLoginCallback.onLoginFailed(JUHE_RESULT.NETWORK_ERROR.code, errMsg);
                        }
                    });
                }else{
                    // Code and message are joined with no separator, so code 1001 with message
                    // "cancel" yields ZIJIE_ERROR.msg + ":1001cancel".
                    mLoginCallback.onLoginFailed(JUHE_RESULT.ZIJIE_ERROR.code,JUHE_RESULT.ZIJIE_ERROR.msg+":"+userInfoResult.code+userInfoResult.message);
                }

            }

            @Override
            public void onFailed(UserInfoResult userInfoResult) {
                // A channel failure passes its own code and message through, unlike a non-zero
                // code inside onSuccess, which maps to ZIJIE_ERROR.
                mLoginCallback.onLoginFailed(userInfoResult.code,userInfoResult.message);
            }
        });
        // Registered on every login call; a logout started from the channel side reaches the game
        // as onLogoutSuccess with an empty string.
        unionService.setLogoutCallback(new ILogoutCallback() {
            @Override
            public void onLogout() {
                mLoginCallback.onLogoutSuccess("");
            }
        });
    }

    @Override
    public void initSplashChannel(IFlashCallback initCallback, Activity activity) {
    }

    @Override
    public void init(Activity activity, IFlashCallback initCallback, Bundle bundle) {
        mActivity = activity;
        mInitCallback = initCallback;
        // getPreferences is scoped to this activity's class, so the flag belongs to that activity.
        sp = activity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to true, so the dialog shows until an agree click stores false.
        boolean showPrivacyDialog = sp.getBoolean("Gbchannel", true);
        int appid = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        // The debug setting picks the test or live gateway; appId and channelId go into the query
        // string.
        String privacyUrl = ConfigManager.instance().getIsDebug()?String.format("https://sdktest.gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appid, juheChannel):String.format("https://gateway.example/juhe/api/html/privacyPolicy.html?appId=%s&channelId=%s", appid, juheChannel);
        Log.v("Gbchannel", "init");
        // 首次启动先展示隐私协议，同意后再初始化渠道SDK
        if (showPrivacyDialog) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Dialog_web_xieyi(mActivity, privacyUrl).show();
                }
            });
        } else {
            gbSdkInit();
        }
    }

    /**
     * On success the game activity is registered with the SDK before "success" is reported; on
     * failure the SDK's code and message are dropped and -1/"failed" is reported.
     */
    private void gbSdkInit() {
        GBCommonSDK.init(mActivity, new InitCallback() {
            @Override
            public void onSuccess() {
                GBCommonSDK.setGameActivity(mActivity);
                mInitCallback.onSuccess("success");
            }

            @Override
            public void onFailed(int code, String message) {
                mInitCallback.onFailed(-1,"failed");
            }
        });
    }

    /**
     * Privacy dialog; its buttons either persist consent and start the channel SDK, or exit the
     * game.
     */
    public class Dialog_web_xieyi extends Dialog {
        private Context context;
        private WebView webView;
        private String url = "";

        public Dialog_web_xieyi(Context context, String url) {
            super(context);
            this.context = context;
            this.url = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back or an outside touch cannot close it without a choice.
            setCancelable(false);
            // Layout and ids are looked up by name in the host package; getIdentifier returns 0
            // when a name is missing, and the view lookups below then find nothing.
            int layoutResId = mActivity.getResources().getIdentifier("juhexieyi", "layout", mActivity.getPackageName());
            setContentView(layoutResId);
            int agreeId = mActivity.getResources().getIdentifier("tv_agree", "id", mActivity.getPackageName());
            findViewById(agreeId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // commit() writes synchronously, so the flag is stored before dismiss
                            // and SDK init; the next init skips the dialog.
                            sp.edit().putBoolean("Gbchannel", false).commit();
                            dismiss();
                            gbSdkInit();
                        }
                    });

                }
            });
            int notAggreeId = mActivity.getResources().getIdentifier("tv_noagree", "id", mActivity.getPackageName());
            findViewById(notAggreeId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Disagreeing stores nothing, so the dialog shows again on the next
                            // launch.
                            dismiss();
                            JuHeToolUtils.juHeExitGame(mActivity);
                        }
                    });
                }
            });
            int juhewvRes = mActivity.getResources().getIdentifier("juhewv", "id", mActivity.getPackageName());
            webView = findViewById(juhewvRes);
            // Settings are applied before loadUrl so the first page load uses them.
            WebSettings settings = webView.getSettings();
            settings.setAllowUniversalAccessFromFileURLs(true);
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            webView.loadUrl(url);
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            // Landscape 2400x1080 gives 1188x972 (height-based); portrait 1080x2400 gives 864x1440
            // (80% width, 60% height).
            if (widthPixels > heightPixels) {
                lp.width = (int) (heightPixels * 1.1F);
                lp.height = (int) (heightPixels * 0.9F);
            } else {
                lp.width = (int) (widthPixels * 0.8F);
                lp.height = (int) (heightPixels * 0.6F);
            }

            // Applied after setContentView so the computed size replaces the layout's default
            // window size.
            this.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void logout() {
        IUnionService unionService = GBCommonSDK.getService(IUnionService.class);
        unionService.logout(mActivity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult userInfoResult) {
                mLoginCallback.onLogoutSuccess("");
            }

            @Override
            public void onFailed(UserInfoResult userInfoResult) {
            }
        });
    }
    @Override
    public void switchAccount(Activity activity) {

        IUnionService unionService = GBCommonSDK.getService(IUnionService.class);
        unionService.switchLogin(mActivity, new ISwitchCallback<UserInfoResult>() {
            @Override
            public void onLogout(UserInfoResult userInfoResult) {
            }

            @Override
            public void onSuccess(UserInfoResult userInfoResult) {
            }

            @Override
            public void onFailed(UserInfoResult userInfoResult) {
            }
        });
    }

    @Override
    public void exitGame() {

    }

    @Override
    public void pay(Context context, PayInfo payInfo, IFlashCallback payCallback) {
        Log.v("zjieimp","pay");
        int appid = ConfigManager.instance().getAppId();
        int juheChannel = ConfigManager.instance().getJuheChannel();
        // Sends the backend token, so before a successful login the empty token goes along.
        LittleApiImp.createOrder(mAccessToken,payInfo, appid, juheChannel,  null,new WebAPICallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        String juheOrderId = data.getString("juheOrderId");//聚合订单
                        String callbackUrl = data.getString("payCallbackUrl");//聚合支付回调地址
                        String channelGoodsId = data.getString("channelGoodsId");//渠道商品id

                        com.bytedance.ttgame.tob.optional.union.api.pay.PayInfo channelPayInfo = new com.bytedance.ttgame.tob.optional.union.api.pay.PayInfo();
                        // The backend order id is the channel's cp order id, which links the
                        // channel payment to the backend order.
                        channelPayInfo.setCpOrderId(juheOrderId);//这里传聚合订单id
                        channelPayInfo.setProductId(channelGoodsId);
                        channelPayInfo.setCallbackUrl(callbackUrl);
                        channelPayInfo.setSdkOpenId(mSdkOpenId);
                        // Converts the amount to cents with BigDecimal: 6.5 becomes 650, and
                        // intValue drops anything below a cent, so 6.505 also becomes 650.
                        channelPayInfo.setAmountInCent(new BigDecimal(payInfo.getAmount()).multiply(new BigDecimal(100)).intValue());
                        channelPayInfo.setProductName(payInfo.getProductName());
                        // The product name is used for both name and description.
                        channelPayInfo.setProductDesc(payInfo.getProductName());
                        IUnionService unionService = GBCommonSDK.getService(IUnionService.class);
                        unionService.pay(mActivity, channelPayInfo, new IPayCallback<PayResult>() {
                            @Override
                            public void onSuccess(PayResult payResult) {
                                // Only "success" is reported; details in payResult are not passed
                                // on.
                                payCallback.onSuccess("success");
                            }
                            @Override
                            public void onFailed(PayResult payResult) {
                                payCallback.onFailed(JUHE_RESULT.ZIJIE_ERROR.code,JUHE_RESULT.ZIJIE_ERROR.msg+":"+payResult.getSdkCode()+payResult.getSdkMessage());
                            }
                        });
                    } else {
                        // A non-zero backend code is toasted and reported under NETWORK_ERROR with
                        // the backend message.
                        String msg = response.getString("msg");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JuHeToolUtils.juHeToast(mActivity, msg);
                            }
                        });
                        payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    payCallback.onFailed(JUHE_RESULT.JSON_EXCEPTION.code, JUHE_RESULT.JSON_EXCEPTION.msg);
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // The transport's own code is replaced by NETWORK_ERROR; only errMsg is kept.
                payCallback.onFailed(JUHE_RESULT.NETWORK_ERROR.code, errMsg);
            }
        });
    }

    @Override
    public void submitGameData(GameData gameData, int type) {
        // Forwards the current backend token, which is empty before login.
        LittleApiImp.submitGameData(type, mActivity, mAccessToken, gameData);
    }

    @Override
    public void showUserCenter() {

    }

    @Override
    public void showContact(String orderId, String money, String productId, String role) {

    }


    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public String getChannelSDKVersion() {
        // Reports no version, as an empty string.
        return "";
    }

    @Override
    public void getServerState(Activity activity, IFlashCallback gameServerCallBack) {

    }
}
