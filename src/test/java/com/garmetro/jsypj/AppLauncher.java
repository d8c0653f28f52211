/*
 * Runs as one test method driving a loop. Each pass gives the app 3 s of looper time, saves a
 * screenshot named by pass number and activity class, then takes the next started Intent and
 * builds that activity with setup, which takes it through create, start and resume. The walk ends
 * after 10 screens or when a screen starts nothing; SelectCityActivity alone gets one tap to move
 * on. Earlier activities are never destroyed.
 */
package com.garmetro.jsypj;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric is the host. Starts the stand-in server, lets Robolectric create
 * GarmetroApplication from the manifest, starts WelcomeActivity as the launcher would, runs the main looper,
 * follows each activity started and writes a PNG of each screen to target/screens/.
 * On the city choice it taps the hot city named by -Dlaunch.city (default: the first) as the user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Started before anything touches the application, which lazy loading creates on the first
        // RuntimeEnvironment.getApplication call.
        StandInServer.ensureRunning();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device's storage, before the app starts
        // The user accepts the system's permission dialogs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
                .getPackageManager().getPackageInfo("com.garmetro.jsypj", PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        File dir = new File("target/screens");
        dir.mkdirs();
        // Allows one tap only, so a city screen seen again later ends the walk instead of being
        // tapped again.
        boolean cityTapped = false;
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            run(3000);
            System.out.println("[launcher] showing " + activity.getClass().getName());
            snap(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // Takes and removes one recorded start, so no intent is followed twice.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null && !cityTapped && activity instanceof com.garmetro.jsypj.activity.SelectCityActivity) {
                cityTapped = true;
                // A null property taps the first hot city.
                tapHotCity(activity, System.getProperty("launch.city"));
                run(500);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            // Building from the intent itself hands its extras to the new activity.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void tapHotCity(Activity activity, String name) {
        android.support.v7.widget.RecyclerView grid = activity.findViewById(R.id.rv_hot_city);
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.widget.TextView city = grid.getChildAt(i).findViewById(R.id.tv_city);
            // contentEquals compares with the CharSequence directly. If nothing matches, nothing
            // is tapped, and the walk stops at the next check.
            if (name == null || name.contentEquals(city.getText())) {
                System.out.println("[launcher] tapping hot city " + city.getText());
                city.performClick();
                return;
            }
        }
    }

    /** Runs the main looper for the given time while background threads (network) work. */
    static void run(long millis) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each 50 ms step advances the looper's clock: 3000 ms is 60 steps with about 1.2 s of
        // real sleep.
        for (long t = 0; t < millis; t += 50) {
            looper.idleFor(Duration.ofMillis(50));
            // idleFor moves only the looper's clock; the real sleep gives background threads wall
            // time to post their results.
            Thread.sleep(20);
        }
    }

    private static void snap(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Falls back to 720×1280 when the window has no size yet, since a bitmap of size 0 cannot
        // be created.
        int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
        // Exact specs and a layout at the origin make the drawn tree match the bitmap's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
