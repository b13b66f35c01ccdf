/*
 * Starts the app the way Android does and checks what start-up does through SDKHelper. Start-up
 * requests READ_PHONE_STATE with request code 0. It also produces a device id that is a UUID
 * string, stored in the file "SID" under the files dir and kept across launches. The test also
 * checks a 500 ms vibration. AdsTest shares launch, so both run against whichever activity the
 * manifest makes the launcher.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Starts the activity that the launch intent for the app's package names, as Android does.
     */
    static Activity launch() throws Exception {
        // Robolectric.setup drives the activity through create, start and resume, so
        // AppActivity.onCreate and InitSDK have run before this returns. A missing launch intent
        // gives null here and fails with a NullPointerException, and a component that is not an
        // Activity fails at asSubclass.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        // Parsing the id with UUID.fromString and printing it back must give the same string, so
        // the id is a UUID in its canonical form.
        String id = SDKHelper.GetIMEI();
        assertEquals(id, UUID.fromString(id).toString());
        // The file "SID" must hold exactly the id's bytes, with nothing around it.
        assertEquals(id, new String(Files.readAllBytes(new File(activity.getFilesDir(), "SID").toPath())));

        // A second launch must read back the stored id instead of making a new one.
        launch();
        assertEquals(id, SDKHelper.GetIMEI());
    }

    @Test
    public void vibrate() throws Exception {
        launch();
        SDKHelper.vibrate();

        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        ShadowVibrator shadow = shadowOf(vibrator);
        assertTrue(shadow.isVibrating());
        // SDKHelper.vibrate is expected to vibrate once for 500 milliseconds.
        assertEquals(500, shadow.getMilliseconds());
    }
}
