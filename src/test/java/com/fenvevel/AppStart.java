/*
 * Drives the real launcher and home activities under Robolectric with native graphics, so views
 * can be drawn into PNG files. start sets up Backend first so app requests reach the stub server,
 * waits until the app has loaded its URL map, then moves the main looper's clock past the splash
 * delay and builds the next activity from the intent the launcher started. report and print walk
 * each screen's view tree and print what a user would see.
 */
package com.fenvevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cn.ixtato.cntvplayer.util.Constss;

/**
 * The README's start command: does the host's part of starting the app. It starts the launcher with the
 * stub backend serving stubs/data, lets the 3 s splash pass, and reports each screen it reaches (its
 * visible texts and images) with a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Backend sets the JVM proxy properties, so it has to exist before the launcher makes its
        // first request.
        Backend backend = new Backend().withStartData();
        try {
            // the device's auto-rotate setting, which the launcher reads
            Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 1);
            Activity launcher = Robolectric.buildActivity(LanucherActivity.class).setup().get();
            report(launcher, "target/launcher.png");
            // The config load is done once z_huifang appears in Constss.mapUrl; waitFor gives up
            // after 5 s.
            Backend.waitFor(() -> Constss.mapUrl != null && Constss.mapUrl.containsKey("z_huifang"));
            // Advances the paused main looper's clock by 3 s, which lets delayed tasks such as the
            // splash's switch to the next screen run.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // Robolectric only records the started intent without opening the activity, so the
            // home screen is built by hand from that intent.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            Activity home = Robolectric.buildActivity(ShouyeActivity.class, next).setup().get();
            report(home, "target/home.png");
            System.out.println("config: " + Constss.mapUrl);
        } finally {
            // Stopped in finally so the proxy properties do not stay set for other tests in the
            // same JVM.
            backend.stop();
        }
    }

    static void report(Activity a, String png) throws Exception {
        System.out.println("== screen " + a.getClass().getSimpleName());
        View root = a.getWindow().getDecorView();
        print(root);
        // A root with zero width or height would make createBitmap throw here.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("   screenshot " + png);
    }

    private static void print(View v) {
        // Hidden views and their whole subtree are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        // Views without an id print with an empty id.
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   text  " + id + ": " + ((TextView) v).getText());
        } else if (v instanceof ImageView || (!(v instanceof ViewGroup) && v.getBackground() != null && !id.isEmpty())) {
            // The resource comes from the ImageView's drawable, else from the background; a value
            // not above 0 means neither was made from a resource, and the name is left off.
            int res = v instanceof ImageView && ((ImageView) v).getDrawable() != null
                    ? shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId()
                    : v.getBackground() != null ? shadowOf(v.getBackground()).getCreatedFromResId() : 0;
            System.out.println("   image " + id + (res > 0 ? ": " + v.getResources().getResourceEntryName(res) : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
