// Stand-in for the MIMO ad SDK's feed video controller.
package com.miui.zeus.mimo.sdk.ad;

public interface VideoController {
    void start();
}
