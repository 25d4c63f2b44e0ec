/*
 * Launches the app from its manifest launcher activity under Robolectric. It then builds each
 * activity the app starts, in turn, until none is started or 50 have been built. The last one
 * built counts as the top screen. That screen is drawn with native graphics, together with any
 * dialog that is showing, and written to a PNG.
 */
package com.ixbedex.YyPro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ixbedex.YyPro.commot.network.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import server.BackendServer;

/**
 * The start command (see README): Robolectric, as the phone, launches the manifest's launcher
 * activity against the backend stand-in, starts whatever activity the app asks for, then prints
 * the activity on top and saves its screen as target/screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take a free port. The property is set before the first activity
        // is built, so the app's network layer sees it from the start.
        BackendServer server = new BackendServer(0);
        System.setProperty(OkHttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity finds this package's MAIN/LAUNCHER activity, and its class name becomes
        // the first intent's target.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        Activity top = null;
        // Each pass builds the activity the current intent names, then waits for the next one it
        // starts. The loop ends when no further intent comes or after 50 activities.
        for (int i = 0; i < 50 && intent != null; i++) {
            top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Up to 50 rounds of 100 ms looper time plus 20 ms real sleep, which is at most 5 s of
            // looper time and 1 s of real time. This lets answers from other threads post before
            // giving up on a next activity.
            for (int j = 0; j < 50 && (intent = shadowOf(app).getNextStartedActivity()) == null; j++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
        System.out.println("Activity on top: " + top.getClass().getName());
        View decor = top.getWindow().getDecorView();
        // The bitmap matches the laid-out decor; drawing needs NATIVE graphics mode to produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // A dialog has its own window, so a showing one is painted separately. The screen is
        // dimmed with translucent black and the dialog drawn centred; for example, a 400 px wide
        // dialog on a 480 px screen shifts 40 px right.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The target directory must already exist, or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
        server.stop();
    }
}
