// Stand-in for the channel SDK's account and payment service.
package com.bytedance.ttgame.tob.optional.union.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.optional.union.api.account.IAccountCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.ILogoutCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.ISwitchCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.UserInfoResult;
import com.bytedance.ttgame.tob.optional.union.api.pay.IPayCallback;
import com.bytedance.ttgame.tob.optional.union.api.pay.PayInfo;
import com.bytedance.ttgame.tob.optional.union.api.pay.PayResult;

public interface IUnionService {
    void login(Activity activity, IAccountCallback<UserInfoResult> callback);

    void setLogoutCallback(ILogoutCallback callback);

    void logout(Activity activity, IAccountCallback<UserInfoResult> callback);

    void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback);

    void pay(Activity activity, PayInfo payInfo, IPayCallback<PayResult> callback);
}
