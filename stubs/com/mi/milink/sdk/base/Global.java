// Stand-in for Xiaomi MiLink's Global: the application context that HyDJ hands it.
package com.mi.milink.sdk.base;

import android.content.Context;

public class Global {
    private static Context _Context;

    public static void init(Context context) {
        _Context = context;
    }

    public static Object getSystemService(String name) {
        return _Context.getSystemService(name);
    }
}
