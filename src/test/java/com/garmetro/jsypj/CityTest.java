/*
 * Tests SelectCityActivity from outside: its views, the SharedUtil values it saves, its toasts,
 * the intent it starts and the RxBean events it posts on RxBus. Each test subscribes to the bus
 * first, recording events as key=value text. It then opens the screen through open and ends by
 * unsubscribing and destroying every screen it opened. assertChosen bundles what a finished choice
 * must leave: the saved code and short name, the code on the bus, the switch toast, a finishing
 * screen and MainActivity started. CityGeocoder, active only where a test names it, answers every
 * location with one chosen city.
 */
package com.garmetro.jsypj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetro.jsypj.activity.SelectCityActivity;
import com.garmetro.jsypj.greendao.PCA;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city choice: its hot cities, search, A–Z list, located city and district panel. */
public class CityTest extends AppTestBase {
    /**
     * Events seen during the test; assertChosen looks here for 10008= followed by the chosen code.
     */
    private final List<String> bus = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Subscription sub;

    /** The device's geocoder: names the city of any place as {@link #city}. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static, so a test can change the answer between lookups while Robolectric owns the
         * shadow object.
         */
        static String city;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Ignores the coordinates and max, and always returns one address whose locality is
            // city.
            Address a = new Address(Locale.CHINA);
            a.setLocality(city);
            return Collections.singletonList(a);
        }
    }

    @Before
    public void listen() {
        // Subscribed before any screen opens, so nothing posted during setup is missed.
        sub = RxBus.getDefault().toObserverable(RxBean.class).subscribe(b -> bus.add(b.getKey() + "=" + b.getValue()));
    }

    @After
    public void close() {
        // Unsubscribing first means events posted while the screens are torn down are not
        // recorded.
        sub.unsubscribe();
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy(); // leaves no screen listening on the bus for the next test
        }
    }

    @Test
    public void hotCityIsSavedAndAnnounced() throws Exception {
        Activity a = open(null);
        // With nothing saved, back is refused with a toast instead of finishing.
        a.onBackPressed();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.iv_left_1).performClick();
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // hotCount asks the adapter, so all 15 count. hotCities reads only laid-out rows, hence
        // the prefix check below.
        assertEquals(15, hotCount(a));
        assertTrue(hotCities(a).startsWith("北京 上海 广州 深圳 南京 杭州 济南 天津 西安 重庆 成都 武汉"));
        tapHot(a, "上海");
        // The full name is saved here, while selected_city, checked in assertChosen, gets the
        // short one.
        assertEquals("上海市", pref("user_pcaName"));
        assertEquals("shanghai", pref("user_pcaUrl"));
        assertChosen(a, "上海", "31");
    }

    @Test
    public void searchedCityIsSavedAndAnnounced() throws Exception {
        Activity a = open(null);
        EditText search = a.findViewById(R.id.et_edtSearch);
        ListView results = a.findViewById(R.id.lv_search_city);
        // Results change right after setText with no looper time, so filtering runs on each text
        // change.
        search.setText("南");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("南昌 南京 南宁", names(results, 0)); // cities only: 南沙区 is a district
        search.setText("31");
        assertEquals("上海", names(results, 0)); // by code, without Shanghai's districts
        // An empty query hides the results instead of listing everything.
        search.setText("");
        assertEquals(View.GONE, results.getVisibility());
        // Latin initials match too; row 0 of the results is what the click below chooses.
        search.setText("nj");
        results.performItemClick(null, 0, 0);
        assertEquals("江苏省南京市", pref("user_pcaName"));
        assertChosen(a, "南京", "3201");
    }

    @Test
    public void cityListAndLetterBar() throws Exception {
        Activity a = open(null);
        ListView list = a.findViewById(R.id.listView);
        // Letter entries stand as their own items before each group: A, then its cities, then B.
        assertTrue(names(list, 1).startsWith("A 鞍山 澳门 B 保定 宝鸡 包头 北京 蚌埠 C "));
        ViewGroup bar = a.findViewById(R.id.ly_layout);
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            letters.append(((TextView) bar.getChildAt(i)).getText());
        }
        assertEquals("#ABCDFGHJKLMNQRSTWXYZ", letters.toString());
        // The child index equals the letter's index, since each child adds one character.
        View n = bar.getChildAt(letters.indexOf("N"));
        // A down event at x 5 and the N label's vertical centre, in the bar's own coordinates.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, n.getTop() + n.getHeight() / 2f, 0));
        run(200);
        assertEquals(position(list, "N"), list.getFirstVisiblePosition());
        // Clicks the row view from getView, so the choice comes from the row's own listener, not
        // from an item click on the list.
        list.getAdapter().getView(position(list, "南宁"), null, list).performClick();
        assertChosen(a, "南宁", "4501");
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void locatedCityIsShownAndChosen() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // A located city missing from the city data shows the failure text that offers a retry.
        CityGeocoder.city = "纽约市";
        Activity a = open(null);
        TextView located = a.findViewById(R.id.tv_locate);
        assertEquals("定位失败，点击重试", located.getText().toString());
        CityGeocoder.city = "上海市";
        located.performClick();
        // The loading text appears at the tap; the result needs the looper time below.
        assertEquals("正在定位...", located.getText().toString());
        run(1200);
        assertEquals("上海", located.getText().toString());
        assertEquals("所选城市：上海", text(a, R.id.tv_current_city)); // a first run takes it as the current city
        // A located city's code is saved as soon as it is found; tapping it afterwards runs the
        // normal choice.
        assertEquals("31", pref("user_pca"));
        located.performClick();
        assertChosen(a, "上海", "31");
    }

    @Test
    public void districtPanel() throws Exception {
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class).putExtra("showDistrict", "y"));
        RecyclerView areas = a.findViewById(R.id.rv_area);
        // A municipality opens its districts instead of finishing.
        tapHot(a, "北京");
        assertEquals(View.VISIBLE, areas.getVisibility());
        assertEquals(16, areas.getAdapter().getItemCount()); // a municipality's districts
        // Another city is a new choice: the screen stays open and the districts are replaced, 16
        // by 11.
        tapHot(a, "南京");
        assertFalse(a.isFinishing());
        assertEquals("所选城市：南京", text(a, R.id.tv_current_city));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_select_area).getVisibility());
        assertEquals(11, areas.getAdapter().getItemCount());
        run(100);
        TextView district = areas.getChildAt(0).findViewById(R.id.tv_district_name);
        assertEquals("玄武区", district.getText().toString());
        district.performClick();
        // The district's code replaces the city's, and assertChosen expects it alongside the
        // city's short name.
        assertEquals("320102", pref("user_pca"));
        assertChosen(a, "南京", "320102");
    }

    @Test
    public void savedPlaceIsShownAndKept() throws Exception {
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "selected_city", "北京");
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "user_pca", "110105");
        // The district in the heading comes from the saved code 110105; the saved name only gives
        // the city.
        assertEquals("所选城市：北京朝阳区", text(open(null), R.id.tv_current_city));
        // Only the code changes, yet the heading now reads Nanjing, so the code wins over
        // selected_city.
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "user_pca", "320102");
        Activity a = open(null);
        assertEquals("所选城市：南京玄武区", text(a, R.id.tv_current_city));
        a.onBackPressed(); // allowed once a city is saved; the same place is not announced again
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // No entry keyed 10008 at all, so leaving announces nothing again.
        assertFalse(bus.toString().contains("10008="));
    }

    @Test
    public void staleDatabaseIsReplaced() throws Exception {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("ybjk_base.db");
        db.getParentFile().mkdirs();
        // A file under the database's name with no valid content, written before the screen opens.
        try (FileOutputStream out = new FileOutputStream(db)) {
            out.write("an older database".getBytes("UTF-8"));
        }
        // All 15 hot cities still load, so the bad file was replaced rather than read.
        assertEquals(15, hotCount(open(null)));
    }

    private Activity open(Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class);
        }
        ActivityController<SelectCityActivity> c = Robolectric.buildActivity(SelectCityActivity.class, intent).setup();
        screens.add(c);
        // 1500 ms of looper time, five times the base class's wait, before any view is read.
        run(1500);
        return c.get();
    }

    private void assertChosen(Activity a, String name, String code) {
        assertEquals(code, pref("user_pca"));
        assertEquals(name, pref("selected_city"));
        assertTrue(bus.contains("10008=" + code));
        // Only the latest toast counts, so earlier ones in the test do not interfere.
        assertEquals("已切换到" + name, ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Reading the next start removes it, so assertChosen can run only once per screen.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String pref(String key) {
        return SharedUtil.getString(RuntimeEnvironment.getApplication(), key);
    }

    private static String hotCities(Activity a) {
        RecyclerView grid = a.findViewById(R.id.rv_hot_city);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only laid-out rows are read, so fewer than the adapter's count may appear.
            s.append(i == 0 ? "" : " ").append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_city)).getText());
        }
        return s.toString();
    }

    private static int hotCount(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.rv_hot_city)).getAdapter().getItemCount();
    }

    private static void tapHot(Activity a, String name) {
        RecyclerView grid = a.findViewById(R.id.rv_hot_city);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView city = grid.getChildAt(i).findViewById(R.id.tv_city);
            // Every match is clicked, not just the first. If nothing matches, nothing is clicked,
            // but the looper still runs.
            if (name.contentEquals(city.getText())) {
                city.performClick();
            }
        }
        run(100);
    }

    private static String names(ListView list, int from) {
        StringBuilder s = new StringBuilder();
        // Reads adapter items, not views, so rows off screen count too; each item must be a PCA.
        for (int i = from; i < list.getAdapter().getCount(); i++) {
            s.append(i == from ? "" : " ").append(((PCA) list.getAdapter().getItem(i)).getDiquName());
        }
        return s.toString();
    }

    private static int position(ListView list, String name) {
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((PCA) list.getAdapter().getItem(i)).getDiquName())) {
                return i;
            }
        }
        return -1;
    }
}
