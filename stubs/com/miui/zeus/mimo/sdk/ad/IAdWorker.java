// Stand-in for the MIMO ad SDK's banner and interstitial worker.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void loadAndShow(String codeId);

    void load(String codeId);

    boolean isReady();

    /**
     * Throws IllegalStateException when no loaded ad waits.
     */
    void show();

    /**
     * Takes the ad down and releases the worker: a later load throws IllegalStateException.
     */
    void recycle();
}
