// Stand-in for the Cocos2d-x engine's activity, which in a game build hosts the GL view and the JS
// engine. Here it is a plain Activity.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
