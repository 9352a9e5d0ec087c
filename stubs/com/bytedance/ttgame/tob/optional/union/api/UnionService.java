// Stand-in for the channel SDK's service: every login succeeds with a new token, logout succeeds,
// a switch login is recorded, and pay records the order and answers unpaid.
package com.bytedance.ttgame.tob.optional.union.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.optional.union.api.account.IAccountCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.ILogoutCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.ISwitchCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.UserInfoResult;
import com.bytedance.ttgame.tob.optional.union.api.pay.IPayCallback;
import com.bytedance.ttgame.tob.optional.union.api.pay.PayInfo;
import com.bytedance.ttgame.tob.optional.union.api.pay.PayResult;

import java.util.UUID;

public class UnionService implements IUnionService {
    public ILogoutCallback logoutCallback;
    public Activity switchActivity;
    public PayInfo lastPay;

    @Override
    public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
        callback.onSuccess(new UserInfoResult(0, "success", UUID.randomUUID().toString()));
    }

    @Override
    public void setLogoutCallback(ILogoutCallback callback) {
        logoutCallback = callback;
    }

    @Override
    public void logout(Activity activity, IAccountCallback<UserInfoResult> callback) {
        callback.onSuccess(new UserInfoResult(0, "success", null));
    }

    @Override
    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) {
        switchActivity = activity;
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, IPayCallback<PayResult> callback) {
        lastPay = payInfo;
        callback.onFailed(new PayResult(-2, "not paid"));
    }
}
