/*
 * Sends the SDK's three server requests (login, order creation and role data) as JSON POSTs to
 * ConfigManager's server URL plus a path, each on a new thread of its own. Request bodies are
 * built with fastjson starting from appId and channelId, while responses are parsed with org.json
 * because that is what WebAPICallback takes. No thread or connection is reused and nothing is
 * retried.
 */
package com.norretia.juhesdk.middle.manager;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.norretia.juhesdk.middle.data.GameData;
import com.norretia.juhesdk.middle.data.PayInfo;
import com.norretia.juhesdk.web.WebAPICallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Calls to the aggregation server: JSON posted off the main thread, the answer handed to the callback there. */
public class LittleApiImp {

    /**
     * channelData is sent as one string value rather than a nested object, so the caller
     * serializes it beforehand.
     */
    public static void juheLogin(int appId, int channelId, String channelData, String deviceId, String extension, WebAPICallback callback) {
        post("/login", body(appId, channelId).fluentPut("channelData", channelData).fluentPut("deviceId", deviceId).fluentPut("extension", extension), callback);
    }

    /**
     * token is the one that login returned; amount goes out as the text given, for example "6.5",
     * without conversion to cents.
     */
    public static void createOrder(String token, PayInfo payInfo, int appId, int channelId, String extension, WebAPICallback callback) {
        post("/createOrder", body(appId, channelId).fluentPut("token", token).fluentPut("productId", payInfo.getProductId())
                .fluentPut("productName", payInfo.getProductName()).fluentPut("amount", payInfo.getAmount()).fluentPut("extension", extension), callback);
    }

    /**
     * appId and channel come from ConfigManager here, not from the caller. The outcome is only
     * logged, so the game never learns whether the submit worked.
     */
    public static void submitGameData(int type, Activity activity, String token, GameData gameData) {
        ConfigManager config = ConfigManager.instance();
        post("/submitGameData", body(config.getAppId(), config.getJuheChannel()).fluentPut("type", type).fluentPut("token", token)
                .fluentPut("gameData", gameData), new WebAPICallback() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                Log.v("LittleApiImp", "submitGameData: " + response);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                Log.w("LittleApiImp", "submitGameData failed: " + code + " " + errMsg);
            }
        });
    }

    private static void post(final String path, final JSONObject body, final WebAPICallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                org.json.JSONObject response;
                try {
                    // The base URL is looked up on each request, so a change to juhe.serverUrl
                    // takes effect on the next call, which GbImpTest relies on.
                    HttpURLConnection conn = (HttpURLConnection) new URL(ConfigManager.instance().getServerUrl() + path).openConnection();
                    // Connecting and reading may each take ten seconds; a timeout throws and is
                    // reported as -1 with the exception message.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // With doOutput set, getOutputStream turns the request into a POST.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // The output stream is closed before getResponseCode, so the whole body is
                    // sent before the answer is read.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
                    }
                    int status = conn.getResponseCode();
                    // Any status other than 200, including other 2xx codes, counts as a failure
                    // and its body is not read; for example, 404 gives onFailure(404, "HTTP 404").
                    if (status != HttpURLConnection.HTTP_OK) {
                        callback.onFailure(status, "HTTP " + status);
                        return;
                    }
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // read returns -1 at the end of the stream, which ends the loop; decoding
                        // happens only after all bytes are in, so a UTF-8 character split across
                        // two reads stays intact.
                        for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
                    }
                    // A body that is not a JSON object throws JSONException, which is reported as
                    // -1 just like a network error.
                    response = new org.json.JSONObject(text.toString("UTF-8"));
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into "null" rather than
                    // passing null on.
                    callback.onFailure(-1, String.valueOf(e.getMessage()));
                    return;
                }
                // onSuccess runs outside the try block, so an exception thrown by the callback
                // does not become a second call to onFailure.
                callback.onSuccess(response);
            }
        }).start();
    }

    /**
     * Every request body starts with these two keys, and each public method adds its own keys on
     * top.
     */
    private static JSONObject body(int appId, int channelId) {
        return new JSONObject().fluentPut("appId", appId).fluentPut("channelId", channelId);
    }
}
