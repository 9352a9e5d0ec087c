/*
 * LittleApiImp calls it on its worker thread: the parsed body on HTTP 200, otherwise the status or
 * -1 with a message.
 */
package com.norretia.juhesdk.web;

import org.json.JSONObject;

/** The answer of an aggregation server call. */
public interface WebAPICallback {
    void onSuccess(JSONObject response);

    void onFailure(int code, String errMsg);
}
