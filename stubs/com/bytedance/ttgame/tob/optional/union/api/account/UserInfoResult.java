// Stand-in for the channel SDK's account result.
package com.bytedance.ttgame.tob.optional.union.api.account;

public class UserInfoResult {
    public int code;
    public String message;
    public UserInfo data;

    public UserInfoResult(int code, String message, String token) {
        this.code = code;
        this.message = message;
        this.data = new UserInfo(token);
    }

    public static class UserInfo {
        private final String token;

        UserInfo(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
