// Stand-in for the channel SDK's account and payment service: every login succeeds with a new
// token, logout succeeds, a switch login is recorded, and pay records the order and answers unpaid.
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

public class IUnionService {
    public ILogoutCallback logoutCallback;
    public Activity switchActivity;
    public PayInfo lastPay;

    public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
        callback.onSuccess(new UserInfoResult(0, "success", UUID.randomUUID().toString()));
    }

    public void setLogoutCallback(ILogoutCallback callback) {
        logoutCallback = callback;
    }

    public void logout(Activity activity, IAccountCallback<UserInfoResult> callback) {
        callback.onSuccess(new UserInfoResult(0, "success", null));
    }

    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) {
        switchActivity = activity;
    }

    public void pay(Activity activity, PayInfo payInfo, IPayCallback<PayResult> callback) {
        lastPay = payInfo;
        callback.onFailed(new PayResult(-2, "not paid"));
    }
}
