// Stand-in for Xiaomi's HyDJ game SDK: it only hands the application context to MiLink's Global.
package com.xiaomi.hy.dj;

import android.app.Activity;

import com.mi.milink.sdk.base.Global;

public class HyDJ {
    private static final HyDJ _Instance = new HyDJ();

    public static HyDJ getInstance() {
        return _Instance;
    }

    public void onMainActivityCreate(Activity activity) {
        Global.init(activity.getApplicationContext());
    }
}
