/*
 * Receives login results as JSON text or as a code, and later also logouts.
 */
package com.norretia.juhesdk.sdk;

public interface OnLoginCallback {
    void onLoginSuccess(String loginData);

    void onLoginFailed(int code, String msg);

    void onLogoutSuccess(String msg);
}
