/*
 * Connects a Cocos2d-x JavaScript game to an Android ad SDK, a device ID kept on disk, and
 * vibration, with all state in static fields. InitSDK must run first with the game Activity: it
 * stores the Activity, loads or creates the saved ID, asks for phone-state permission and starts
 * the ad SDK, whose success callback builds the full-screen, reward, feed and banner ad objects
 * and starts the first reward load. The public show and hide methods expect those fields to be
 * set, and they post their view work to the UI thread. Ad results flow back to the script side
 * through SafeEvalScript, which runs on the GL thread.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mi.milink.sdk.base.Global;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.ad.NewsFeedAd;
import com.miui.zeus.mimo.sdk.ad.VideoController;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.hy.dj.HyDJ;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SDKHelper {
    public final static String TAG_SDK_LOG = "zxh";

    /**
     * Set by InitSDK. It is the context for every ad worker, the parent for the ad containers, and
     * the thread target for runOnUiThread.
     */
    private static Activity _Activity;

    /**
     * Replaced by hideBanner with a fresh worker each time, because a recycled worker is not
     * reused.
     */
    private static IAdWorker _BannerAdWorker;
    private static IRewardVideoAdWorker _RewardedVideoAdWorker;
    /**
     * Stays null if the factory threw in CreateFullScreenVideo. Its listener reads this field to
     * show an ad once it has loaded.
     */
    private static IAdWorker _FullScreenVideoWorker;
    /**
     * Added to the Activity's content frame by CreateBanner, and detached from it again by
     * hideBanner.
     */
    private static FrameLayout _BannerContainer;
    private static FrameLayout _FeedContainer;
    private static NewsFeedAd _NewsFeedAd;
    /**
     * Filled from the ID file by InitSDK and handed out by GetIMEI.
     */
    private static String _SID;
    private static Vibrator vibrator;

    public final static String AppId = "YOUR_APP_ID";

    public final static String AppKey = "YOUR_APP_KEY";

    public final static String FeedCodeId = "";
    public final static String VideoCodeId = "YOUR_VIDEO_CODE_ID";
    public final static String BannerCodeId = "YOUR_BANNER_CODE_ID";
    public final static String RewardVideoCodeId = "YOUR_REWARD_VIDEO_CODE_ID";

    public final static String AppToken = "fake_app_token";


    /**
     * Cached ad view inside _FeedContainer. CreateFeed resets it to null, and ShowFeed fills it
     * once an ad view is available.
     */
    private static View _FeedView;

    /**
     * Runtime permissions exist only from API 23 (M). On older devices the manifest grant is
     * enough. The request is asynchronous, so InitSDK carries on without waiting for the user's
     * answer.
     */
    private static void CheckSelfPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(_Activity, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(_Activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }
    }

    /**
     * Adds a wrap-content FrameLayout to the Activity's content frame and binds a banner worker to
     * it. If the factory throws, the field keeps its earlier value, and that value is what gets
     * returned. hideBanner calls this again on the UI thread.
     */
    private static IAdWorker CreateBanner(String codeId) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // With no margins set, this anchors the banner to the bottom edge of the content frame.
        params.gravity = Gravity.BOTTOM;
        _BannerContainer = new FrameLayout(_Activity);
        _BannerContainer.setLayoutParams(params);
        ((FrameLayout) _Activity.findViewById(android.R.id.content)).addView(_BannerContainer);

        try {
            _BannerAdWorker = AdWorkerFactory.getAdWorker(_Activity, _BannerContainer, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.e(TAG_SDK_LOG, "onAdPresent");
                }

                @Override
                public void onAdClick() {
                    Log.e(TAG_SDK_LOG, "onAdClick");
                }

                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdLoaded(int i) {

                }

                @Override
                public void onStimulateSuccess() {

                }
            }, AdType.AD_BANNER);
        }catch (Exception ex){
            Log.e(TAG_SDK_LOG,"Create Banner Error :"+ex);
        }

        return _BannerAdWorker;
    }

    /**
     * The container has no gravity, so it sits at the content frame's top-left until ShowFeed
     * gives it size and margins. The NewsFeedAd is returned even when load throws, and ShowFeed
     * then gets no view until an ad arrives.
     */
    private static NewsFeedAd CreateFeed(String codeId) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        _FeedContainer = new FrameLayout(_Activity);
        // A recreated activity gets a new container, so ShowFeed builds the ad view again.
        _FeedView = null;
        _FeedContainer.setLayoutParams(params);
        ((FrameLayout) _Activity.findViewById(android.R.id.content)).addView(_FeedContainer);

        NewsFeedAd feedAd = new NewsFeedAd(new MimoAdListener() {
            @Override
            public void onAdLoaded(int i) {
                Log.e(TAG_SDK_LOG, "Feed Ad Loaded");
            }

            @Override
            public void onAdFailed(String error) {
                Log.e(TAG_SDK_LOG, "Show Feed Error: " + error);
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onAdPresent() {

            }

            @Override
            public void onStimulateSuccess() {

            }
        });

        try {
            feedAd.load(codeId);
        } catch (Exception e) {
            Log.e(TAG_SDK_LOG, "Load Feed Error", e);
        }


        return feedAd;
    }

    private final static String _SIDSubPath = "SID";
    private final static String _FirstDayTimePath = "FirstDayTime";

    private synchronized static final String CreateFirstDayTime(Context context) {

        try {
            File firstDayTimeCache = new File(context.getFilesDir(), _FirstDayTimePath);
            if (!firstDayTimeCache.exists()) {
                WriteFileData(firstDayTimeCache, String.valueOf(new Date().getTime()));
            }
            return ReadFileData(firstDayTimeCache);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }


    /**
     * Uses the window's decor view as the parent, so the interstitial covers the whole window and
     * not just the content frame. The worker is returned directly from inside the try.
     */
    private static IAdWorker CreateFullScreenVideo(String codeId) {
        try {
            return AdWorkerFactory.getAdWorker(_Activity, (ViewGroup) _Activity.getWindow().getDecorView(), new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.e(TAG_SDK_LOG, "FullScreen onAdPresent");
                }

                @Override
                public void onAdClick() {
                    Log.e(TAG_SDK_LOG, "FullScreen onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.e(TAG_SDK_LOG, "FullScreen onAdDismissed");
                }

                @Override
                public void onAdFailed(String error) {
                    Log.e(TAG_SDK_LOG, "FullScreen onAdFailed" + error);
                }

                @Override
                public void onAdLoaded(int i) {
                    try {
                        Log.e(TAG_SDK_LOG, "FullScreen Video onAdLoaded");
                        // This reads the static field, not the worker being built. It is assigned
                        // once InitSDK's success callback returns, so any later load, such as from
                        // showInsertBanner, shows the ad as soon as it arrives.
                        _FullScreenVideoWorker.show();

                    } catch (Exception e) {
                        Log.e(TAG_SDK_LOG, "FullScreen Video Show Error:", e);
                    }
                }

                @Override
                public void onStimulateSuccess() {

                }
            }, AdType.AD_INTERSTITIAL);
        } catch (Exception e) {
            Log.e(TAG_SDK_LOG, "Create Fullscreen video error:", e);
        }


        // Reached only when the factory threw, leaving _FullScreenVideoWorker null.
        return null;
    }

    private static IRewardVideoAdWorker CreateRewardVideo(String codeId) {
        try {
            // The code ID is bound here when the worker is made, which is why load() later takes
            // no argument.
            IRewardVideoAdWorker adWorker = AdWorkerFactory.getRewardVideoAdWorker(_Activity, codeId, AdType.AD_REWARDED_VIDEO);
            adWorker.setListener(new MimoRewardVideoListener() {
                @Override
                public void onAdPresent() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdDismissed() {
                    // Reloads right after a dismissal, so the next showVideo finds an ad ready.
                    loadRewardVideoAd();
                }

                @Override
                public void onAdFailed(String error) {
                    Log.e(TAG_SDK_LOG, "Load Reward Video Failed:" + error);
                    // escape the message so it stays a plain JS string literal
                    String message = String.valueOf(error)
                            .replace("\\", "\\\\")
                            .replace("\"", "\\\"")
                            .replace("\n", "\\n")
                            .replace("\r", "\\r");
                    // Backslashes are doubled before quotes are escaped, so the quote escapes are
                    // not doubled again. For example, the error say "hi" becomes window.video_err
                    // && window.video_err("say \"hi\""); and the && guard skips the call when the
                    // script defines no handler.
                    SafeEvalScript("window.video_err && window.video_err(\"" + message + "\");");
                }

                @Override
                public void onAdLoaded(int i) {

                }

                @Override
                public void onStimulateSuccess() {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoComplete() {
                    Log.e(TAG_SDK_LOG, "Reward Video onVideoComplete");
                    // The reward is signalled only when the video completes. onStimulateSuccess
                    // does nothing here.
                    SafeEvalScript("window.rewardVideoSuccess && window.rewardVideoSuccess()");
                }
            });

            return adWorker;
        } catch (Exception ex) {
            Log.e(TAG_SDK_LOG, "Video Ad Worker Error : ", ex);
        }

        return null;
    }


    /**
     * On first run this writes a random UUID to the app's files directory. Every later run reads
     * that same string back, so the ID lasts until app data is cleared. It is synchronized on the
     * class, so two callers can't both create the file. Any IO failure becomes a RuntimeException
     * thrown out of InitSDK.
     */
    private synchronized static final String CreateSID(Context context) {

        try {
            File sidCache = new File(context.getFilesDir(), _SIDSubPath);
            if (!sidCache.exists()) {
                WriteFileData(sidCache, UUID.randomUUID().toString());
            }
            return ReadFileData(sidCache);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns the saved random UUID, not a hardware identifier, and it is null until InitSDK has
     * run.
     */
    public static String GetIMEI() {
        return _SID;
    }

    /**
     * Only hides the container and keeps _FeedView, so the next ShowFeed shows the same view again
     * without rebuilding it.
     */
    public static void HideFeed() {
        _Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _FeedContainer.setVisibility(View.GONE);
            }
        });

    }

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. The ID is
     * loaded before the SDK starts, and the permission request does not block.
     */
    public static void InitSDK(Context context) {

        _Activity = (Activity) context;
        InitSID(context);

        CheckSelfPermission();
        MimoSdk.init(_Activity, AppId, AppKey, AppToken, new IMimoSdkListener() {
            @Override
            public void onSdkInitFailed() {
                Log.e(TAG_SDK_LOG, "onSdkInitFailed");
            }

            @Override
            public void onSdkInitSuccess() {
                Log.e(TAG_SDK_LOG, "onSdkInitSuccess");
                // Order matters here: the reward worker must be assigned before loadRewardVideoAd
                // reads _RewardedVideoAdWorker.
                _FullScreenVideoWorker = CreateFullScreenVideo(VideoCodeId);
                _RewardedVideoAdWorker = CreateRewardVideo(RewardVideoCodeId);
                loadRewardVideoAd();
                _NewsFeedAd = CreateFeed(FeedCodeId);
                _BannerAdWorker = CreateBanner(BannerCodeId);
            }
        });
        MimoSdk.setDebug(false);

        HyDJ.getInstance().onMainActivityCreate(_Activity);
        // The vibrator is used only by vibrate(), which needs InitSDK to have run.
        vibrator = (Vibrator) Global.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private static void InitSID(Context context) {
        _SID = CreateSID(context);
    }

    private static boolean IsSameDay(Date date1, Date date2){

        boolean isSame = false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String date1Str = sdf.format(date1);

        String date2Str = sdf.format(date2);

        if(date1Str.equals(date2Str)){

            isSame = true;

        } else{

            isSame = false;

        }

        return isSame;

    }

    public static void OnActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }

    public static void OnBackPressed() {

    }

    public static void OnConfigurationChanged(Configuration newConfig) {

    }

    public static void OnDestroy() {

    }

    public static void OnNewIntent(Intent newIntent) {

    }

    public static void OnPause() {

    }

    public static void OnRestart() {

    }

    public static void OnRestoreInstanceState(Bundle savedInstanceState) {

    }

    public static void OnResume() {

    }

    public static void OnSaveInstanceState(Bundle outState) {

    }

    public static void OnStart() {

    }

    public static void OnStop() {

    }

    /**
     * Sizes the buffer from the file length, which is cast to int, and reads it all. The bytes are
     * decoded with the platform default charset, the same one WriteFileData encodes with.
     */
    private static String ReadFileData(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");

        byte[] data = new byte[(int) raf.length()];
        raf.readFully(data);
        raf.close();
        return new String(data);
    }

    /**
     * Calls to the JS engine are posted to the GL thread, because SDK callbacks arrive on other
     * threads.
     */
    private static void SafeEvalScript(final String script) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * Coordinates and size are in pixels, applied as margins from the content frame's top-left.
     * Requires _NewsFeedAd and _FeedContainer to be set. The ad view is built once per container,
     * and shows nothing while no feed ad has loaded. Every call makes the container visible again.
     */
    public static void ShowFeed(final int x, final int y, final int w, final int h) {
        _Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == _FeedView) {
                    // If this returns null, _FeedView stays null and the next ShowFeed call tries
                    // again.
                    _FeedView = _NewsFeedAd.updateAdView(null, 0);
                    if (null == _FeedView) {
                        return;
                    }
                    _FeedContainer.addView(_FeedView);
                    // Pivot X of 0 pins the left edge for horizontal scaling. The 1.1 vertical
                    // scale uses the default centre pivot Y, so the view grows about 5% above and
                    // 5% below.
                    _FeedView.setPivotX(0);
                    _FeedView.setScaleY(1.1f);
                }
                _FeedContainer.setVisibility(View.VISIBLE);

                _FeedContainer.setBackgroundColor(Color.YELLOW);
                // For example, ShowFeed(20, 100, 600, 300) replaces the wrap-content params with a
                // 600×300 box whose left edge is 20 px and top edge is 100 px inside the content
                // frame.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
                params.leftMargin = x;
                params.topMargin = y;
                _FeedContainer.setLayoutParams(params);

                // Playback starts only when the feed ad supplies a video controller.
                VideoController controller = _NewsFeedAd.getVideoController();
                if (null != controller) {
                    controller.start();
                }
            }
        });
    }

    /**
     * Creates or overwrites the file with the whole string, encoded in the platform default
     * charset.
     */
    private static void WriteFileData(File file, String data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(data.getBytes());
        out.close();
    }

    /**
     * Uses whichever worker _BannerAdWorker holds at that moment, including one that hideBanner
     * has just rebuilt.
     */
    public static void addBanner() {
        _Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    _BannerAdWorker.loadAndShow(BannerCodeId);
                } catch (Exception e) {
                    Log.e(TAG_SDK_LOG, "Show Banner Error:" + e);
                }
            }
        });
    }

    /**
     * The old container is removed before CreateBanner adds a new one, so containers do not pile
     * up in the content frame.
     */
    public static void hideBanner() {
        _Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    _BannerAdWorker.recycle();
                    // A recycled worker can't load again: the next addBanner needs a new one.
                    ((ViewGroup) _BannerContainer.getParent()).removeView(_BannerContainer);
                    _BannerAdWorker = CreateBanner(BannerCodeId);
                } catch (Exception e) {
                    Log.e(TAG_SDK_LOG, "Hide Banner Error:" + e);
                }
            }
        });
    }

    /**
     * A load happens only when no ad is ready, so a cached ad is kept. Any exception is caught
     * without logging.
     */
    private static void loadRewardVideoAd() {
        try {
            if (!_RewardedVideoAdWorker.isReady()) {
                _RewardedVideoAdWorker.load();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * If an ad is ready it shows at once. Otherwise load starts, and onAdLoaded in
     * CreateFullScreenVideo shows the ad when it arrives, so one call is enough either way.
     */
    public static void showInsertBanner() {
        _Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (_FullScreenVideoWorker.isReady()) {
                        _FullScreenVideoWorker.show();
                    } else {
                        _FullScreenVideoWorker.load(VideoCodeId);
                    }

                } catch (Exception e) {
                    Log.e(TAG_SDK_LOG, "ShowFullScreenVideoError", e);
                }
            }
        });
    }

    /**
     * The result reaches the script later: completion calls rewardVideoSuccess, and dismissal
     * starts the next load.
     */
    public static void showVideo() {
        Log.e(TAG_SDK_LOG, "ShowRewardVideo");

        _Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    _RewardedVideoAdWorker.show();
                } catch (Exception e) {
                    Log.e(TAG_SDK_LOG, "Show Reward Video Error: ", e);
                }
            }
        });
    }

    public static void vibrate() {
        // One vibration pulse lasting 500 milliseconds.
        vibrator.vibrate(500);
    }
}
