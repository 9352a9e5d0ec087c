// Stand-in for the channel SDK's switch account callback.
package com.bytedance.ttgame.tob.optional.union.api.account;

public interface ISwitchCallback<T> {
    void onLogout(T result);

    void onSuccess(T result);

    void onFailed(T result);
}
