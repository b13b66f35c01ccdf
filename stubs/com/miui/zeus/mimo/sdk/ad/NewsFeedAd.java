// Stand-in for the MIMO ad SDK's feed ad. It loads as AdWorkerFactory's workers do, with the
// context given to MimoSdk.init, and its placeholder has no video.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

public class NewsFeedAd {
    private final MimoAdListener _Listener;
    private View _AdView;

    public NewsFeedAd(MimoAdListener listener) {
        _Listener = listener;
    }

    public void load(String codeId) {
        Context context = MimoSdk.getContext();
        if (!AdWorkerFactory.fills(context, codeId, _Listener)) {
            return;
        }
        _AdView = AdWorkerFactory.placeholder(context, AdWorkerFactory.FEED_COLOR, ViewGroup.LayoutParams.MATCH_PARENT);
        _Listener.onAdLoaded(1);
    }

    /**
     * Returns the loaded ad's view, or null before a load fills.
     */
    public View updateAdView(View convertView, int position) {
        return _AdView;
    }

    public VideoController getVideoController() {
        return null;
    }
}
