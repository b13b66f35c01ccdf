// Stand-in for the Cocos2d-x engine's helper. There is no GL thread here.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    /**
     * Runs the task at once on the calling thread.
     */
    public static void runOnGLThread(Runnable runnable) {
        // Cocos2d-x queues it for the GL thread instead.
        runnable.run();
    }
}
