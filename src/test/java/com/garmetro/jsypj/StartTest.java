/*
 * Robolectric tests of start-up, each working on the shared Robolectric application and its
 * SharedUtil preferences. The first checks that a stored city takes the welcome screen to
 * MainActivity only while the screen is not stopped. The second checks what application start-up
 * leaves in place: Picasso, the share image, the version keys and the HTTP client's default
 * headers. The third checks that a last known device location reaches the RxBus, AppVariables and
 * preferences. The header check runs a local HttpServer on a free port and reads the headers of
 * one request sent through HttpLoader's ApiService.
 */
package com.garmetro.jsypj;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.http.ApiService;
import com.garmetro.jsypj.util.FileUtils2;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.http.HttpLoader;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start-up: the splash with a saved city, what the application prepares, and the device location it shares. */
public class StartTest extends AppTestBase {

    @Test
    public void savedCityOpensMain() throws Exception {
        // Written before setup so the welcome screen can read it when created; the assertions
        // below expect this path to end in MainActivity.
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "selected_city", "南京");
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        run(1000);
        welcome.pause().stop(); // the user leaves during the wait, then comes back
        run(2000);
        // Nothing may start while the activity is stopped, even though 1000 + 2000 = 3000 ms have
        // passed since setup.
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
        welcome.restart().resume();
        // After the resume, 2100 ms more pass (5100 ms in all, 3100 ms of them not stopped) before
        // the next activity is expected.
        run(2100);
        Activity main = follow(welcome.get());
        assertEquals(MainActivity.class, main.getClass());
        // no area stored yet: the banner shows what is meant for every area
        runUntil(() -> ((ViewGroup) main.findViewById(R.id.auto_scroll_vp)).getChildCount() > 0);
        // Set equality: any extra banner link, or a missing one, fails the test.
        assertEquals(Collections.singleton(MainTest.PROMO + "summer.html"), MainTest.bannerLinks(main));
    }

    @Test
    public void startUpPreparesApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Picasso's private static singleton is read by reflection; non-null means something set
        // or created the global instance before the test touched Picasso.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        assertNotNull(picasso.get(null));
        assertFalse(AppVariables.cityName.isEmpty()); // the WebView's user agent
        // The package's versionCode is the value both preference keys below must hold; the -1
        // default makes a missing key fail.
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // File.length() is 0 for a missing file, so this fails both when the image was never
        // written and when it is empty.
        assertTrue(new File(FileUtils2.getDataDir(app) + "/share_image_6_0.jpg").length() > 0);
        assertEquals(version, SharedUtil.getInt(app, "app_share_logo", -1));
        assertEquals(version, SharedUtil.getInt(app, "last_version_code", -1));
        // Every request of the app's HTTP client carries the default headers.
        Map<String, String> seen = new HashMap<>();
        // Port 0 lets the system pick a free port, read back through getAddress() to build the
        // request URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            for (String h : new String[]{"referer", "Garmetro-Appinfo-SQH", "Garmetro-Appinfo-SQHKEY"}) {
                seen.put(h, ex.getRequestHeaders().getFirst(h));
            }
            // A response length of -1 sends no body, so the exchange can be closed right after the
            // headers.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            ((ApiService) HttpLoader.getService()).downloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/").toBlocking().first();
        } finally {
            // Stopping in finally frees the port even when the request throws.
            server.stop(0);
        }
        assertEquals("http://com.garmetro.jsypj/", seen.get("referer"));
        // This test makes no login; these are the header values expected in that state.
        assertEquals("0", seen.get("Garmetro-Appinfo-SQH"));
        assertEquals("", seen.get("Garmetro-Appinfo-SQHKEY"));
    }

    @Test
    public void locationIsShared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the network provider gets a fix, set on Robolectric's LocationManager shadow before
        // the activity starts.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(32.06);
        here.setLongitude(118.79);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        List<Integer> keys = new ArrayList<>();
        // Subscribed before MainActivity starts so that no RxBean posted during its start-up is
        // missed.
        Subscription sub = RxBus.getDefault().toObserverable(RxBean.class).subscribe(b -> keys.add(b.getKey()));
        SharedUtil.putString(app, "selected_city", "南京");
        start(MainActivity.class); // the coach list asks for a fix to show distances
        runUntil(() -> AppVariables.location != null);
        // Dropped once the fix has arrived, so the default RxBus keeps no reference to keys after
        // this test.
        sub.unsubscribe();
        // Only membership is checked, so other keys may be posted as well.
        assertTrue(keys.contains(50005));
        assertEquals(118.79, AppVariables.location.getLongitude(), 1e-9);
        // The fix is also stored as JSON under location_info, with latitude and longitude fields.
        JsonObject saved = JsonParser.parseString(SharedUtil.getString(app, "location_info")).getAsJsonObject();
        assertEquals(32.06, saved.get("latitude").getAsDouble(), 1e-9);
        assertEquals(118.79, saved.get("longitude").getAsDouble(), 1e-9);
    }
}
