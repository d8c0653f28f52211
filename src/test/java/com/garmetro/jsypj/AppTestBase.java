/*
 * Base class for the app's Robolectric tests. Before each test it marks storage mounted and grants
 * every requested permission. start records each activity it builds so that, after the test, it is
 * paused, stopped and destroyed, and then RxBus and a fixed list of static fields are reset by
 * reflection. Tests wait on asynchronous work with run and runUntil, move between screens with
 * follow, and call the server directly with post and logIn.
 */
package com.garmetro.jsypj;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.garmetro.jsypj.bean.UserInfo;
import com.garmetro.jsypj.constant.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test support: the stand-in server, the user's yes to the permission dialogs, running the main looper while the
 * network works, and clearing the process-wide singletons that Robolectric keeps between tests of one sandbox
 * (a real process starts with none).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.ensureRunning();
    }

    @Before
    public void grantPermissions() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device's storage, before the app starts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.garmetro.jsypj", PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * Static so the static start helper can record into it; emptied after each test.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<>();

    @After
    public void clearSingletons() throws Exception {
        for (org.robolectric.android.controller.ActivityController<?> c : started) {
            try {
                // A throw from one controller is swallowed so the rest of the cleanup still runs.
                c.pause().stop().destroy(); // the screens stop listening on the bus, as when the process ends
            } catch (RuntimeException ignored) {
            }
        }
        started.clear();
        // Reflection reaches the private bus field of the shared RxBus so a fresh subject can be
        // swapped in.
        Field bus = com.garmetro.mylibrary.rx.RxBus.class.getDeclaredField("bus"); // a new process starts with no subscribers
        bus.setAccessible(true);
        bus.set(com.garmetro.mylibrary.rx.RxBus.getDefault(), new rx.subjects.SerializedSubject<>(rx.subjects.PublishSubject.create()));
        com.garmetro.jsypj.db.GreenDao.release();
        // Pairs of class name and static field. Nulling them makes the next lazy getter build a
        // new object; for example, CustomToast.getInstance then binds to the next test's
        // application.
        String[][] fields = {{"com.squareup.picasso.Picasso", "singleton"}, {"com.garmetro.jsypj.db.SQLiteManager", "instance"},
                {"com.garmetro.jsypj.constant.UserManager", "currentUser"}, {"com.garmetro.jsypj.util.AppPreferences", "preferences"},
                {"com.garmetro.jsypj.util.SearchHistoryUtils", "preferences"}, {"com.garmetro.mylibrary.widget.CustomToast", "instance"},
                {"com.garmetro.mylibrary.widget.CustomBottomToast", "instance"}, {"com.garmetro.jsypj.config.GlobalConfig", "appConfig"},
                {"com.garmetro.jsypj.constant.AppVariables", "location"}};
        for (String[] f : fields) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // The receiver is null because the fields are static; a missing class or field fails
            // the test.
            field.set(null, null);
        }
    }

    /** Runs the main looper for the given time while background threads (network) work. */
    public static void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // run(300) is 6 steps and about 60 ms of real sleep. Any value from 1 to 50 still runs one
        // step, and 0 runs none.
        for (long t = 0; t < millis; t += 50) {
            looper.idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        // Checked before each step, so a condition that is already true uses no looper time; the
        // 10 s limit is measured in real time.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !condition.call(); ) {
            run(50);
        }
        // Checked once more, so a condition met on the last step still passes.
        assertTrue("condition not reached", condition.call());
    }

    public static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume before it is recorded.
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        T activity = controller.get();
        // Gives the new screen's posted work 300 ms of looper time before the test reads it.
        run(300);
        return activity;
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Follows the activity that the given one started last, as Android would. */
    public static Activity follow(Activity from) throws Exception {
        // Taking the intent removes it, so the same start cannot be followed twice.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Signs a phone up on the stand-in (its SMS code and check) and stores the user as LoginActivity does. */
    public static UserInfo logIn(String phone) throws Exception {
        // The first post only has a code issued. StandInServer.lastCode reads that code for the
        // second post, whose reply carries the user.
        post("https://auth.service.example/api/quicklogin", "username=" + phone);
        JsonObject reply = new Gson().fromJson(post("https://auth.example/api/quicklogin",
                "username=" + phone + "&verifyCode=" + StandInServer.lastCode(phone)), JsonObject.class);
        UserInfo user = new Gson().fromJson(reply.get("data"), UserInfo.class);
        UserManager.setCurrentUser(user);
        return user;
    }

    public static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With output enabled and a body written, HttpURLConnection sends a POST.
        c.setDoOutput(true);
        // The body goes out as given, so values with reserved characters must pass through enc
        // first.
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole body one token, or gives an empty string for an
            // empty body; an error status makes getInputStream throw.
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    public static String enc(String s) throws Exception {
        // Spaces become + and characters outside the unreserved set are percent-encoded from their
        // UTF-8 bytes.
        return URLEncoder.encode(s, "UTF-8");
    }
}
