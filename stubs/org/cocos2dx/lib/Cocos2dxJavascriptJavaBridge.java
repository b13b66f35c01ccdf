// Stand-in for the Cocos2d-x JS engine's Java bridge. There is no JS engine here: each script is
// written to the Android log under TAG, so what the game's scripts would receive can be read.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public final static String TAG = "JSEngine";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
