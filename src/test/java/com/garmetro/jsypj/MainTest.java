/*
 * Robolectric tests walk the app from the splash through the city choice into MainActivity, then
 * exercise the coach lists, the banner, the news tab and the me tab against StandInServer. Most
 * tests enter through main, which stores a city and its pca code, starts MainActivity and waits
 * until the p4-sorted coach list has rows. list finds a coach list by the sortField argument of
 * the child fragments inside PeijiaPagerFragment, cell reads visible text from a bound row, and
 * tapText clicks TextViews by their text. pullDown and frames drive pull-to-refresh by hand,
 * stepping the clock and the main looper together.
 */
package com.garmetro.jsypj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetro.jsypj.activity.SelectCityActivity;
import com.garmetro.jsypj.config.GlobalConfig;
import com.garmetro.jsypj.fragment.PeijiaPagerFragment;
import com.garmetro.jsypj.fragment.ZixunFragment;
import com.garmetro.jsypj.login.activity.LoginActivity;
import com.garmetro.jsypj.my.activity.FeedbackActivity;
import com.garmetro.jsypj.my.activity.MyCollectionActivity;
import com.garmetro.jsypj.my.activity.MyYuYueActivity;
import com.garmetro.jsypj.my.activity.SettingActivity;
import com.garmetro.jsypj.qqapi.QQShareActivity;
import com.garmetro.jsypj.search.acitivity.SearchActivity;
import com.garmetro.jsypj.web.activity.LinkWebActivity;
import com.garmetro.mylibrary.file.SharedUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start through the splash and the city choice, the main screen, the coach lists with the banner, the news and the me tab. */
public class MainTest extends AppTestBase {
    /**
     * Common prefix of the banner links, which mainScreenFromStart compares against bannerLinks.
     */
    static final String PROMO = "http://hd.portal.example/promo/";

    /**
     * Stores the city and pca before starting, so the first load uses them; waiting for p4 rows
     * means the first page has arrived before any assertion.
     */
    static MainActivity main(String city, String pca) throws Exception {
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "selected_city", city);
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "user_pca", pca);
        final MainActivity a = start(MainActivity.class);
        runUntil(() -> list(a, "p4").getAdapter().getItemCount() > 0);
        return a;
    }

    /**
     * Searches the child fragments of PeijiaPagerFragment for the one whose sortField argument
     * matches and whose view already exists.
     */
    static RecyclerView list(MainActivity a, String sort) {
        for (Fragment p : a.getSupportFragmentManager().getFragments())
            if (p instanceof PeijiaPagerFragment) for (Fragment f : p.getChildFragmentManager().getFragments())
                if (sort.equals(f.getArguments().getString("sortField")) && f.getView() != null)
                    return f.getView().findViewById(R.id.recycler_view);
        // Null while the fragment for that sort has not created its view yet, which is why callers
        // wait for a non-null list after switching sort tabs.
        return null;
    }

    /**
     * Returns null for a hidden cell, so tests can assert that a field is not shown. The row must
     * already be bound, or findViewHolderForAdapterPosition returns null.
     */
    static String cell(RecyclerView rv, int row, int id) {
        TextView t = rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    /**
     * Walks the view tree depth first and clicks every matching TextView, not just the first one.
     */
    static void tapText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) v.performClick();
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tapText(((ViewGroup) v).getChildAt(i), text);
    }

    /** The URLs the banner pages open when tapped. */
    static Set<String> bannerLinks(Activity a) {
        ViewGroup pager = a.findViewById(R.id.auto_scroll_vp);
        Set<String> urls = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Clicks each page's cover image and takes the intent it started before moving on; a
            // Set makes the result independent of page order and of pages that share a link.
            pager.getChildAt(i).findViewById(R.id.iv_cover).performClick();
            Intent web = shadowOf(a).getNextStartedActivity();
            assertEquals(LinkWebActivity.class.getName(), web.getComponent().getClassName());
            urls.add(web.getStringExtra("_URL"));
        }
        return urls;
    }

    static void pullDown(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=10, moves to y=600 in 30-pixel steps over 600 ms and lifts at
        // 700 ms, far enough to start a refresh. Three seconds of frames then let the header
        // animate and the reload finish.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        frames(3000);
    }

    /** Runs the main looper frame by frame: the pull-to-refresh header animates by re-posting itself without delay. */
    static void frames(long millis) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each 16 ms step advances the clock and then runs the tasks that are due.
        for (long t = 0; t < millis; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // A zero next-task time means nothing is queued. The cap of 50 tasks per step keeps a
            // task that re-posts itself without delay from looping forever within one frame.
            for (int i = 0; i < 50 && !looper.getNextScheduledTaskTime().isZero()
                    && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); i++) {
                looper.runOneTask();
            }
            // The short real sleep lets background threads deliver their results between frames.
            Thread.sleep(5);
        }
    }

    @Test
    public void mainScreenFromStart() throws Exception {
        Activity welcome = start(WelcomeActivity.class);
        // At 1.5 s nothing has started yet; 0.6 s later the app config has loaded and the city
        // screen is open.
        run(1500);
        assertNull(shadowOf(welcome).getNextStartedActivity()); // the splash shows for 2 s
        run(600);
        assertNotNull(GlobalConfig.appConfig);
        Activity city = follow(welcome);
        // Picking a hot city carries on into MainActivity.
        tapText(city.findViewById(R.id.rv_hot_city), "北京");
        final MainActivity a = (MainActivity) follow(city);
        runUntil(() -> list(a, "p4").getAdapter().getItemCount() > 0);
        TextView subtitle = a.findViewById(R.id.tv_subtitle), title = a.findViewById(R.id.tv_title);
        assertEquals("北京", subtitle.getText().toString());
        assertEquals("朝阳陪驾 刘教练", cell(list(a, "p4"), 0, R.id.title_tv));
        // The subtitle shows the chosen city, and the p4 list holds exactly the two rows the
        // server has for it.
        assertEquals(2, list(a, "p4").getAdapter().getItemCount());
        assertEquals(new HashSet<>(java.util.Arrays.asList(PROMO + "summer.html", PROMO + "beijing.html")), bannerLinks(a));

        ViewGroup pager = a.findViewById(R.id.main_vp);
        // Each bottom tab moves main_vp to page 0, 1 or 2 and changes the toolbar: news hides the
        // city subtitle, and me hides the title.
        a.findViewById(R.id.rb_zixun).performClick();
        assertEquals("资讯", title.getText().toString());
        assertEquals(View.INVISIBLE, subtitle.getVisibility());
        assertEquals(1, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
        a.findViewById(R.id.rb_my).performClick();
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(2, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
        a.findViewById(R.id.rb_peijia).performClick();
        assertEquals("驾驶员陪驾", title.getText().toString());
        assertEquals(0, ((android.support.v4.view.ViewPager) pager).getCurrentItem());

        a.findViewById(R.id.iv_right_2).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Search carries the chosen city's pca code, 11 here.
        assertEquals("11", search.getStringExtra("pca"));
        subtitle.performClick();
        assertEquals(SelectCityActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Back needs two presses: the first only shows a toast, the second finishes the activity.
        a.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void coachListsSortPageRefreshAndFollowCity() throws Exception {
        // A GPS fix set as the last known location lets rows show distances from it, the first at
        // about 0.0 km.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        final MainActivity a = main("杭州", "3301");
        final RecyclerView p4 = list(a, "p4");
        assertEquals("杭州西湖陪驾 周教练", cell(p4, 0, R.id.title_tv));
        assertEquals("约0.0km", cell(p4, 0, R.id.distance_tv));
        // The first page holds 10 rows.
        assertEquals(10, p4.getAdapter().getItemCount());
        // a fling to the end asks for page 2; one that fails (offline) is asked for again on the next fling
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the fling to the end fails, so the count stays at 10.
        shadowOf(cm).setActiveNetworkInfo(null);
        p4.scrollBy(0, 5000);
        run(500);
        assertEquals(10, p4.getAdapter().getItemCount());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Moving away from the end and flinging again repeats the request, now online, and page 2
        // adds 2 rows for 12 in all.
        p4.scrollBy(0, -100);
        p4.scrollBy(0, 5000);
        runUntil(() -> p4.getAdapter().getItemCount() == 12);
        // More scrolling past the last page asks for nothing, so the count stays at 12.
        for (int i = 0; i < 20; i++) p4.scrollBy(0, 60);
        run(500);
        assertEquals(12, p4.getAdapter().getItemCount());
        p4.scrollToPosition(0);
        run(300);
        // Pull-to-refresh on the list's parent reloads from page 1, which drops the list back to
        // 10 rows.
        pullDown((View) p4.getParent());
        assertEquals(10, p4.getAdapter().getItemCount());

        // The sort menu switches to the browse and price lists, and each loads its own first page.
        tapText(a.findViewById(R.id.yb_scroll_menu), "人气");
        runUntil(() -> list(a, "browse") != null && list(a, "browse").getAdapter().getItemCount() > 0);
        assertEquals("杭州余杭陪驾 冯教练", cell(list(a, "browse"), 0, R.id.title_tv));
        tapText(a.findViewById(R.id.yb_scroll_menu), "价格");
        runUntil(() -> list(a, "price") != null && list(a, "price").getAdapter().getItemCount() > 0);
        RecyclerView price = list(a, "price");
        // The first price row shows a text price with its tip hidden, so cell returns null; the
        // second row shows a plain number.
        assertEquals("面议", cell(price, 0, R.id.price_tv));
        assertEquals(null, cell(price, 0, R.id.tip));
        assertEquals("90", cell(price, 1, R.id.price_tv));

        // Changing the city stores its pca, 3201 here, and reloads the sort lists. The test waits
        // until both p4 and price show that city's coaches.
        a.findViewById(R.id.tv_subtitle).performClick();
        Activity city = follow(a);
        tapText(city.findViewById(R.id.rv_hot_city), "南京");
        run(500);
        assertEquals("3201", SharedUtil.getString(a, "user_pca"));
        runUntil(() -> cell(list(a, "p4"), 0, R.id.title_tv).startsWith("江宁") && cell(list(a, "price"), 0, R.id.title_tv).startsWith("鼓楼"));
        assertEquals(5, list(a, "browse").getAdapter().getItemCount());
        // The sort pager goes back to its first page after the city change.
        assertEquals(0, ((android.support.v4.view.ViewPager) a.findViewById(R.id.vp_spar)).getCurrentItem());
    }

    @Test
    public void newsPagesCachesAndOpens() throws Exception {
        MainActivity a = main("南京", "3201");
        a.findViewById(R.id.rb_zixun).performClick();
        Fragment news = null;
        // After switching to the news tab, the news fragment is picked out from the activity's
        // fragments.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof ZixunFragment) news = f;
        final ListView lv = news.getView().findViewById(R.id.lv_zixun);
        runUntil(() -> lv.getAdapter().getCount() == 10);
        // Row 0 uses view type 1 and row 1 uses type 0, so the first item is laid out differently
        // from the rest.
        assertEquals(1, lv.getAdapter().getItemViewType(0));
        assertEquals(0, lv.getAdapter().getItemViewType(1));
        // Tapping row 1 opens its article in the web screen with OPERATION set to 1.
        lv.performItemClick(null, 1, 1);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(LinkWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.app.example/news/2.html", web.getStringExtra("_URL"));
        assertEquals(1, web.getIntExtra("OPERATION", 0));

        // scrolling on over the row that asks for the next page asks for it once; nothing is asked past the last page
        for (int i = 0; i < 60; i++) lv.scrollListBy(20);
        // The second page adds 3 rows, 13 in all. Further scrolling asks for no third page, so the
        // last request seen still carries pj2.
        runUntil(() -> lv.getAdapter().getCount() == 13);
        for (int i = 0; i < 60; i++) lv.scrollListBy(20);
        run(500);
        assertEquals("pj2", standin.StandInServer.seen("app_toutiao_info.php").get("values").getAsString());

        // Page 1 comes from the 15-minute cache: an edited cached copy is what a refresh shows, until it expires.
        SharedPreferences cache = a.getSharedPreferences("yb_net_cache", Context.MODE_PRIVATE);
        // Entry for the first news page; its save time is kept under the same key plus @time.
        String key = "headline_list/pj_1_1";
        // Editing the cached JSON in place shows whether a refresh reads the cache instead of the
        // network.
        cache.edit().putString(key, cache.getString(key, "").replace("雨天开车如何控制车速", "缓存的标题")).commit();
        lv.setSelection(0);
        run(200);
        View frame = news.getView().findViewById(R.id.ptr_frame_headlines);
        pullDown(frame);
        assertEquals(10, lv.getAdapter().getCount());
        assertEquals("缓存的标题", title(lv, 1));
        // Backdating the save time by 16 minutes, past the 15-minute life, makes the next refresh
        // fetch again and show the server's title.
        cache.edit().putLong(key + "@time", System.currentTimeMillis() - 16 * 60 * 1000).commit();
        pullDown(frame);
        assertEquals("雨天开车如何控制车速", title(lv, 1));
    }

    /**
     * Reads the title from the adapter's data rather than from a view, so it works for rows that
     * are off screen.
     */
    static String title(ListView lv, int i) {
        return ((com.garmetro.jsypj.bean.HeadLinesData.DataBean) lv.getAdapter().getItem(i)).getTitle();
    }

    static TextView my(MainActivity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void meTabLoggedOutThenIn() throws Exception {
        MainActivity a = main("南京", "3201");
        a.findViewById(R.id.rb_my).performClick();
        assertEquals("登录/注册", my(a, R.id.tv_login).getText().toString());
        // When logged out, both counts show dashes, and login, collections and appointments all
        // lead to the login screen.
        assertEquals("--", my(a, R.id.cftv_collectioncount).getText().toString());
        assertEquals("--", my(a, R.id.cftv_yuyuecount).getText().toString());
        for (int id : new int[]{R.id.ll_login, R.id.ll_mycollect, R.id.ll_myyuyue}) {
            a.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // Finishes the first activity, so the next start is a fresh main screen that finds the
        // stored user.
        a.finish();

        String sqh = logIn("13912345678").getSQH();
        // Collections and appointments are stored per SQH as comma-terminated ID lists: two IDs
        // and one ID give counts of 2 and 1.
        SharedUtil.putString(a, "collection_" + sqh, "PJ3201001,PJ3201002,");
        SharedUtil.putString(a, "yuyue_" + sqh, "PJ3201003,");
        final MainActivity b = main("南京", "3201");
        b.findViewById(R.id.rb_my).performClick();
        runUntil(() -> "用户5678".contentEquals(my(b, R.id.tv_login).getText()));
        assertEquals("2", my(b, R.id.cftv_collectioncount).getText().toString());
        assertEquals("1", my(b, R.id.cftv_yuyuecount).getText().toString());
        b.findViewById(R.id.ll_mycollect).performClick();
        assertEquals(MyCollectionActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        b.findViewById(R.id.ll_myyuyue).performClick();
        assertEquals(MyYuYueActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meTabOfflineShowsCachedUserPhone() throws Exception {
        com.garmetro.jsypj.bean.UserInfo user = logIn("13712340000");
        // A blank nickname and no network make the me tab fall back to the masked phone, keeping
        // the first three and last four digits around four stars: 13712340000 gives 137****0000.
        user.setNickName(" ");
        com.garmetro.jsypj.constant.UserManager.setCurrentUser(user);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "selected_city", "南京");
        final MainActivity a = start(MainActivity.class);
        a.findViewById(R.id.rb_my).performClick();
        runUntil(() -> "137****0000".contentEquals(my(a, R.id.tv_login).getText()));
        // Offline, the collection count reads 0 rather than the logged-out dashes.
        assertEquals("0", my(a, R.id.cftv_collectioncount).getText().toString());
    }

    @Test
    public void meMenu() throws Exception {
        MainActivity a = main("南京", "3201");
        a.findViewById(R.id.rb_my).performClick();
        ListView menu = a.findViewById(R.id.lv_my);
        // Menu row 0 opens a share sheet. Choosing QQ starts QQShareActivity with a target URL,
        // and its title must appear quoted in the share_to_friend raw resource.
        menu.performItemClick(null, 0, 0);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("推荐给好友", ((TextView) sheet.findViewById(R.id.dialog_title)).getText().toString());
        sheet.findViewById(R.id.dialog_share_qq).performClick();
        Intent qq = shadowOf(a).getNextStartedActivity();
        assertEquals(QQShareActivity.class.getName(), qq.getComponent().getClassName());
        assertEquals("https://share.example/app", qq.getStringExtra("targetUrl"));
        // A Scanner with the \A delimiter reads the whole resource as one token.
        String raw = new java.util.Scanner(a.getResources().openRawResource(R.raw.share_to_friend), "UTF-8").useDelimiter("\\A").next();
        assertTrue(raw.contains("\"" + qq.getStringExtra("title") + "\""));

        // Row 1 wraps a market intent for the app's package in a chooser; rows 2 and 3 open
        // feedback and settings.
        menu.performItemClick(null, 1, 1);
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, market.getAction());
        assertEquals("market://details?id=com.garmetro.jsypj.android",
                ((Intent) market.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        menu.performItemClick(null, 2, 2);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(null, 3, 3);
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
