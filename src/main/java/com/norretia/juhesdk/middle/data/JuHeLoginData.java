/*
 * Plain bean for a successful login; its getter names become the keys of the JSON line that
 * GbImpTest parses, such as accessToken, userId, userName and channelId.
 */
package com.norretia.juhesdk.middle.data;

/** What a game gets, as JSON, when login succeeds. */
public class JuHeLoginData {
    /**
     * GbImpTest expects the aggregation server's token here, which is the key into its users map,
     * and not the channel SDK's token.
     */
    private String accessToken;
    /**
     * GbImpTest expects 0 here on success.
     */
    private int code;
    private String userId;
    private String userName;
    private String msg;
    private int channelId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
