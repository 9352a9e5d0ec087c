// Stand-in for the channel SDK's account callback.
package com.bytedance.ttgame.tob.optional.union.api.account;

public interface IAccountCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
