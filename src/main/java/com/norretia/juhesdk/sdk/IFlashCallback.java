/*
 * Reports init and pay results: onSuccess with text, or onFailed with a code and a message.
 */
package com.norretia.juhesdk.sdk;

public interface IFlashCallback {
    void onSuccess(String result);

    void onFailed(int code, String msg);
}
