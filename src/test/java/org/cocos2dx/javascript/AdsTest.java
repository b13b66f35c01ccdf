/*
 * Drives SDKHelper's ad entry points on a freshly launched activity under Robolectric, as the
 * game's scripts would. It checks the views those calls place in the content frame or window
 * decor, the scripts sent to the JS bridge, and the SDK's log lines. Every test launches through
 * AppActivityTest.launch first, so InitSDK has already run with that activity. Ads come from the
 * stub AdWorkerFactory, which fills at once unless the shadowed ConnectivityManager reports no
 * active network; tests clear the network to force failures. The stub bridge only logs each script
 * under its TAG, so ShadowLog shows what the scripts would receive.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Calls SDKHelper's ad methods as the game's scripts do, after the app has started.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The activity launched before each test; content is its android.R.id.content frame, where the
     * banner and feed containers are expected.
     */
    private Activity activity;
    private FrameLayout content;

    @Before
    public void launch() throws Exception {
        activity = AppActivityTest.launch();
        content = activity.findViewById(android.R.id.content);
    }

    /**
     * Gathers the messages logged under tag, in the order they were logged, so a test can compare
     * whole sequences of bridge scripts.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void banner() {
        SDKHelper.addBanner();
        // The banner's container is expected to be the last child of the content frame, anchored
        // at the bottom and holding the stub's "Ad" placeholder.
        FrameLayout container = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals("Ad", ((TextView) container.getChildAt(0)).getText().toString());

        // The child count is taken before hiding so the second addBanner can be checked to reuse
        // the existing container instead of adding one.
        int children = content.getChildCount();
        SDKHelper.hideBanner();
        // Hiding only empties the container; the container itself stays in the content frame.
        assertEquals(0, container.getChildCount());

        SDKHelper.addBanner();
        assertEquals(children, content.getChildCount());
        container = (FrameLayout) content.getChildAt(children - 1);
        assertEquals("Ad", ((TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void insertBanner() {
        // The interstitial goes into the window's decor view, not the content frame.
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        int children = window.getChildCount();

        SDKHelper.showInsertBanner();
        assertEquals(children + 1, window.getChildCount());
        // After a second show there is still only one extra child, so the new interstitial
        // replaces the old one instead of stacking on it, although both are logged as presented.
        SDKHelper.showInsertBanner();
        assertEquals(children + 1, window.getChildCount());
        assertEquals(2, logs(SDKHelper.TAG_SDK_LOG).stream().filter("FullScreen onAdPresent"::equals).count());
    }

    @Test
    public void video() {
        // The script expected when a rewarded video completes; the window.rewardVideoSuccess &&
        // guard makes it do nothing where the game defined no handler.
        String reward = "window.rewardVideoSuccess && window.rewardVideoSuccess()";
        // With a network, the stub plays the video through inside show, so exactly one reward
        // script is logged at once.
        SDKHelper.showVideo();
        assertEquals(Arrays.asList(reward), logs(Cocos2dxJavascriptJavaBridge.TAG));

        // Without an active network, the stub's fills reports the failure as no fill for the
        // quoted code id with "no network".
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SDKHelper.showVideo();
        // The failure message reaches video_err with its quotes escaped for JS. The second call
        // still logs a reward first, so a video loaded while the network was up is played, and the
        // load after it fails.
        String error = "window.video_err && window.video_err(\"no fill for \\\"" + SDKHelper.RewardVideoCodeId
                + "\\\": no network\");";
        assertEquals(Arrays.asList(reward, reward, error), logs(Cocos2dxJavascriptJavaBridge.TAG));

        // No video is ready now, so nothing new reaches the bridge and only the SDK log records
        // the error.
        SDKHelper.showVideo();
        assertEquals(3, logs(Cocos2dxJavascriptJavaBridge.TAG).size());
        assertTrue(logs(SDKHelper.TAG_SDK_LOG).contains("Show Reward Video Error: "));
    }

    @Test
    public void feed() throws Exception {
        // HideFeed before any ShowFeed is expected to do nothing harmful.
        SDKHelper.HideFeed();
        SDKHelper.ShowFeed(10, 20, 300, 200);
        // The feed's container is added before the banner's.
        FrameLayout container = (FrameLayout) content.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The container has its own background colour, separate from the stub's feed placeholder
        // colour.
        assertEquals(0xffffff00, ((ColorDrawable) container.getBackground()).getColor());
        // The loaded ad view is kept so a later show can be checked to reuse it instead of loading
        // again.
        View ad = container.getChildAt(0);

        SDKHelper.HideFeed();
        // Hiding only sets the container to GONE; it stays in the layout.
        assertEquals(View.GONE, container.getVisibility());

        SDKHelper.ShowFeed(30, 40, 150, 100);
        assertEquals(View.VISIBLE, container.getVisibility());
        // A second ShowFeed moves and resizes the container: the left and top margins become 30
        // and 40, and the width and height become 150 and 100.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(Arrays.asList(30, 40, 150, 100),
                Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        // Still exactly one child, and the same view, so showing the feed again does not reload or
        // add another ad.
        assertEquals(1, container.getChildCount());
        assertSame(ad, container.getChildAt(0));

        // A recreated activity shows the feed in its own container.
        content = AppActivityTest.launch().findViewById(android.R.id.content);
        // The new activity's content frame gets its own feed container at index 0, holding one ad.
        SDKHelper.ShowFeed(10, 20, 300, 200);
        assertEquals(1, ((FrameLayout) content.getChildAt(0)).getChildCount());

        // With no network the feed doesn't load, and there is nothing to show.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The network is cleared before this launch, so the feed load at start-up fails and the
        // container ShowFeed reveals stays empty.
        content = AppActivityTest.launch().findViewById(android.R.id.content);
        SDKHelper.ShowFeed(10, 20, 300, 200);
        assertEquals(0, ((FrameLayout) content.getChildAt(0)).getChildCount());
    }
}
