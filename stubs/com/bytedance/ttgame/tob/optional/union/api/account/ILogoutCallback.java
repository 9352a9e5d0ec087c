// Stand-in for the channel SDK's callback for a logout started on its side.
package com.bytedance.ttgame.tob.optional.union.api.account;

public interface ILogoutCallback {
    void onLogout();
}
