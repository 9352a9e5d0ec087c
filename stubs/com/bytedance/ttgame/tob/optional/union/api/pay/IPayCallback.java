// Stand-in for the channel SDK's pay callback.
package com.bytedance.ttgame.tob.optional.union.api.pay;

public interface IPayCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
