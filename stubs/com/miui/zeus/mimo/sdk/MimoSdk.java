// Stand-in for Xiaomi's MIMO ad SDK entry point. There is no ad server here: init succeeds at once,
// and the ads are the placeholders of AdWorkerFactory.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    private static Context _Context;

    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        _Context = context;
        listener.onSdkInitSuccess();
    }

    /**
     * The context given to init, which the feed ad loads with.
     */
    public static Context getContext() {
        return _Context;
    }

    /**
     * This stand-in logs nothing either way.
     */
    public static void setDebug(boolean debug) {
    }
}
