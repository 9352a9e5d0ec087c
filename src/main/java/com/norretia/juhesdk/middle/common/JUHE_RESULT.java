/*
 * Codes and base messages that GbImpTest expects the game to receive on failure; the channel's own
 * code and message are sometimes appended.
 */
package com.norretia.juhesdk.middle.common;

public enum JUHE_RESULT {
    SERVER_ERROR(1001, "server error"),
    JSON_EXCEPTION(1002, "json exception"),
    NETWORK_ERROR(1003, "network error"),
    ZIJIE_ERROR(1004, "channel sdk error");

    public final int code;
    public final String msg;

    JUHE_RESULT(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
