/*
 * Hosts the Cocos2d-x activity and, right after the base onCreate, passes it to SDKHelper.InitSDK
 * so SDK setup starts at launch.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. SDKHelper needs InitSDK to run first with an Activity, so it runs here.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKHelper.InitSDK(this);
    }
}
