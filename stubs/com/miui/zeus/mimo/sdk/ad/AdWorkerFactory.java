// Stand-in for the MIMO ad SDK's worker factory. There is no ad server here: every load answers at
// once, filling with a placeholder ad (a solid view with "Ad" on it) unless the device has no
// connected network, when it fails.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Loads here run on the caller's thread, so onAdLoaded or onAdFailed fires before load returns,
 * unlike the MIMO SDK, which fetches ads from its server and answers later. Whether a load fills
 * depends only on the device having a connected network; codeId is used in the failure message but
 * otherwise ignored.
 */
public class AdWorkerFactory {
    final static int BANNER_COLOR = 0xff1565c0;
    final static int INTERSTITIAL_COLOR = 0xff6a1b9a;
    final static int FEED_COLOR = 0xff2e7d32;

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new AdWorker(context, container, listener, type);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String codeId, AdType type) {
        return new RewardVideoAdWorker(context, codeId);
    }

    /**
     * Whether a load of codeId fills; when it doesn't, the listener is told why.
     */
    static boolean fills(Context context, String codeId, MimoAdListener listener) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return true;
        }
        listener.onAdFailed("no fill for \"" + codeId + "\": no network");
        return false;
    }

    /**
     * A placeholder ad as wide as its parent; heightDp MATCH_PARENT fills the parent.
     */
    static View placeholder(Context context, int color, int heightDp) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                heightDp == ViewGroup.LayoutParams.MATCH_PARENT ? heightDp : (int) (heightDp * density)));
        return view;
    }

    /**
     * Shows in its container. A banner is 50 dp high; an interstitial fills the container and is
     * closed by a tap. Once recycled, the worker is released and can't load again.
     */
    private static class AdWorker implements IAdWorker {
        private final Context _Context;
        private final ViewGroup _Container;
        private final MimoAdListener _Listener;
        private final AdType _Type;
        private View _Ready;
        private View _Shown;
        private boolean _Recycled;

        AdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
            _Context = context;
            _Container = container;
            _Listener = listener;
            _Type = type;
        }

        @Override
        public void loadAndShow(String codeId) {
            load(codeId);
            if (isReady()) {
                show();
            }
        }

        @Override
        public void load(String codeId) {
            if (_Recycled) {
                throw new IllegalStateException("the worker is recycled");
            }
            if (!fills(_Context, codeId, _Listener)) {
                return;
            }
            if (AdType.AD_BANNER == _Type) {
                _Ready = placeholder(_Context, BANNER_COLOR, 50);
            } else {
                _Ready = placeholder(_Context, INTERSTITIAL_COLOR, ViewGroup.LayoutParams.MATCH_PARENT);
                _Ready.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remove();
                        _Listener.onAdDismissed();
                    }
                });
            }
            _Listener.onAdLoaded(1);
        }

        @Override
        public boolean isReady() {
            return null != _Ready;
        }

        @Override
        public void show() {
            if (null == _Ready) {
                throw new IllegalStateException("no ad is ready");
            }
            remove();
            _Shown = _Ready;
            _Ready = null;
            _Container.addView(_Shown);
            _Listener.onAdPresent();
        }

        @Override
        public void recycle() {
            remove();
            _Ready = null;
            _Recycled = true;
        }

        private void remove() {
            if (null != _Shown) {
                _Container.removeView(_Shown);
                _Shown = null;
            }
        }
    }

    /**
     * show() plays the waiting video through at once.
     */
    private static class RewardVideoAdWorker implements IRewardVideoAdWorker {
        private final Context _Context;
        private final String _CodeId;
        private MimoRewardVideoListener _Listener;
        private boolean _Ready;

        RewardVideoAdWorker(Context context, String codeId) {
            _Context = context;
            _CodeId = codeId;
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            _Listener = listener;
        }

        @Override
        public void load() {
            if (!fills(_Context, _CodeId, _Listener)) {
                return;
            }
            _Ready = true;
            _Listener.onAdLoaded(1);
        }

        @Override
        public boolean isReady() {
            return _Ready;
        }

        @Override
        public void show() {
            if (!_Ready) {
                throw new IllegalStateException("no ad is ready");
            }
            _Ready = false;
            _Listener.onAdPresent();
            _Listener.onVideoStart();
            _Listener.onVideoComplete();
            _Listener.onAdDismissed();
        }
    }
}
