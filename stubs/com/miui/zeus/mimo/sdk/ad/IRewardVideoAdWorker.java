// Stand-in for the MIMO ad SDK's rewarded video worker.
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

public interface IRewardVideoAdWorker {
    void setListener(MimoRewardVideoListener listener);

    void load();

    boolean isReady();

    /**
     * Throws IllegalStateException when no loaded ad waits.
     */
    void show();
}
