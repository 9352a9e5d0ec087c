// Stand-in for the channel SDK's entry point (a sign-in and billing service no registry here serves).
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.union.api.IUnionService;

public class GBCommonSDK {
    /** What getService hands out; a test may put its own there. */
    public static IUnionService unionService = new IUnionService();
    public static Activity gameActivity;

    /** Succeeds on a live activity; an activity that is finishing cannot host the SDK. */
    public static void init(Activity activity, InitCallback callback) {
        if (activity.isFinishing()) {
            callback.onFailed(-1001, "activity is finishing");
        } else {
            callback.onSuccess();
        }
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(unionService);
    }
}
