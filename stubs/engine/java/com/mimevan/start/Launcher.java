// The start launcher (does the device's part): starts the manifest's launcher activity under Robolectric with the engine stand-in and saves the screen to target/screen.png.
package com.mimevan.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Run with {@code mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false}. Like a
 * device it opens the launcher activity, lets its main thread run, allows the permissions the app
 * asks for, opens each activity the app starts in turn, and shows what is left on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("The manifest names no MAIN/LAUNCHER activity");
        }
        // The system creates the app's own services when they are bound (read at bind time, so setting it here suffices).
        System.setProperty("robolectric.bindRealServices", "true");
        Activity screen = null;
        for (int i = 0; intent != null && i < MAX_SCREENS; i++) {
            ComponentName component = resolve(app, intent);
            if (component == null) {
                System.out.println("Launcher: no activity answers " + intent);
                break;
            }
            System.out.println("Launcher: opening " + component.getClassName());
            Activity activity = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class),
                    intent.setComponent(component)).setup().get();
            runMainThread();
            allowPermissions(app, activity);
            if (!activity.isFinishing()) {
                screen = activity;
            }
            intent = topStartedActivity(app);
        }
        if (screen == null) {
            throw new IllegalStateException("Every activity finished: nothing is on the screen");
        }
        File png = new File("target/screen.png");
        save(screen, png);
        System.out.println("Launcher: " + screen.getClass().getName() + " shown, saved to " + png.getAbsolutePath());
    }

    /** The activity started last is on top; the system's permission dialog is answered by allowPermissions. */
    private static Intent topStartedActivity(Application app) {
        ShadowApplication shadow = Shadow.extract(app);
        Intent top = null;
        for (Intent next = shadow.getNextStartedActivity(); next != null; next = shadow.getNextStartedActivity()) {
            if (top == null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                top = next;
            }
        }
        return top;
    }

    private static ComponentName resolve(Application app, Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Runs what the main thread has queued, including the engine's answers posted for the next seconds. */
    private static void runMainThread() {
        Shadow.<ShadowLooper>extract(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The user taps "Allow" on the permission request, if the activity made one. */
    private static void allowPermissions(Application app, Activity activity) {
        ShadowActivity.PermissionsRequest request = Shadow.<ShadowActivity>extract(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        Shadow.<ShadowApplication>extract(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        runMainThread();
    }

    /** Draws the activity's window and, over it, a dialog that is showing. */
    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
