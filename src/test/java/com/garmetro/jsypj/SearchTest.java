/*
 * Robolectric tests for SearchActivity: opening it from the main screen with the city code in
 * "pca", searching through the IME action of the search bar, results paged four at a time, empty
 * results and blank queries, and the search history that is saved, merged, trimmed and cleared.
 * rows reads whatever the list shows, so one assert covers results, history and placeholders
 * alike. Screens are built through controllers so a test can destroy one and then read
 * SearchHistoryUtils directly.
 */
package com.garmetro.jsypj;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmetro.jsypj.peijia.activity.PeijiaDetailActivity;
import com.garmetro.jsypj.search.acitivity.SearchActivity;
import com.garmetro.jsypj.util.SearchHistoryUtils;
import com.garmetro.mylibrary.file.SharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Searching coaches from the main screen, result paging and the search history. */
public class SearchTest extends AppTestBase {

    /** Opens the main screen with Nanjing (3201) chosen, as after the city choice. */
    static Activity openMain() throws Exception {
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "selected_city", "南京");
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "user_pca", "3201");
        // run(2100) waits past the welcome screen before follow returns the main screen it
        // started.
        Activity welcome = start(WelcomeActivity.class);
        run(2100);
        return follow(welcome);
    }

    /** Taps the search icon of the main screen; the controller lets the test end the screen as Android would. */
    static ActivityController<SearchActivity> openSearch(Activity main) {
        // The intent the search icon started is rebuilt into a controller so the test can drive
        // the screen's lifecycle.
        main.findViewById(R.id.iv_right_2).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    static ActivityController<SearchActivity> open(Intent intent) {
        // setup carries the screen through its start to resumed; run(300) lets the history list
        // fill.
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        run(300);
        return c;
    }

    static void search(SearchActivity s, String text) {
        EditText bar = s.findViewById(R.id.search_bar);
        // The bar is made the current focus before the search action, as when the keyboard search
        // key is pressed in the field; run(1000) then lets results arrive.
        shadowOf(s).setCurrentFocus(bar);
        bar.setText(text);
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run(1000);
    }

    /** Texts of the rows shown: result titles, history entries, or the placeholder texts. */
    static List<String> rows(RecyclerView rv) {
        run(100);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // A row may itself be one of these text views or contain one; only texts that are
            // shown are collected.
            for (int id : new int[]{R.id.title_tv, R.id.tv_history, R.id.tv_no_history}) {
                TextView t = row.getId() == id ? (TextView) row : (TextView) row.findViewById(id);
                if (t != null && t.isShown()) l.add(t.getText().toString());
            }
            // A bare TextView row without an id, such as the no-result text, is read as well.
            if (row instanceof TextView && row.getId() == View.NO_ID) l.add(((TextView) row).getText().toString());
        }
        return l;
    }

    @Test
    public void searchFromMainOpensCoach() throws Exception {
        Activity main = openMain();
        SearchActivity s = openSearch(main).get();
        assertEquals("3201", s.getIntent().getStringExtra("pca"));
        search(s, "高速");
        RecyclerView rv = s.findViewById(R.id.recycler_view_search);
        assertEquals("[玄武高速陪驾 张教练]", rows(rv).toString());
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(PeijiaDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PJ3201003", next.getStringExtra("code"));
    }

    @Test
    public void pagesOfFourAndEmptyResults() throws Exception {
        SearchActivity s = openSearch(openMain()).get();
        RecyclerView rv = s.findViewById(R.id.recycler_view_search);
        search(s, "陪");
        // The first page holds four results.
        assertEquals(4, rv.getAdapter().getItemCount());
        // a screen that shows two rows: scrolling down asks for page 2 (the 5th Nanjing coach), then no more
        rv.getLayoutParams().height = rv.getChildAt(0).getHeight() * 3 / 2;
        rv.requestLayout();
        run(100);
        rv.scrollBy(0, 10);
        run(1000);
        assertEquals(5, rv.getAdapter().getItemCount());
        rv.scrollToPosition(4);
        run(100);
        assertEquals("浦口陪驾 陈教练", ((TextView) rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.title_tv)).getText());
        rv.scrollToPosition(0);
        run(100);
        rv.scrollBy(0, 10);
        run(1000);
        assertEquals(5, rv.getAdapter().getItemCount());
        // -1 is MATCH_PARENT, giving the list its full height back.
        rv.getLayoutParams().height = -1;
        rv.requestLayout();

        search(s, "无此教练");
        assertEquals("[没有找到相关结果]", rows(rv).toString());
        // A blank query hides the list and shows tv_no_data.
        search(s, "  ");
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void historySavedDeletedAndCleared() throws Exception {
        Activity main = openMain();
        ActivityController<SearchActivity> c = openSearch(main);
        SearchActivity s = c.get();
        RecyclerView rv = s.findViewById(R.id.recycler_view_search);
        // With no history the list shows one placeholder row.
        assertEquals("[暂无搜索历史]", rows(rv).toString());
        search(s, "王");
        search(s, "李");
        search(s, "王");
        search(s, "王"); // the newest again: its row is updated in place
        // Clearing the bar brings back the history, newest first, with the repeated "王" stored
        // only once.
        s.findViewById(R.id.clear_iv).performClick();
        assertEquals("[王, 李]", rows(rv).toString());
        // Child 0 is a header row, so history entries start at child 1; child 2 is "李".
        rv.getChildAt(2).findViewById(R.id.iv_clear_one).performClick();
        assertEquals("[王]", rows(rv).toString());
        // Destroying the screen saves the history, which texts reads back from storage.
        c.pause().stop().destroy();
        assertEquals("[王]", texts(SearchHistoryUtils.getSearchHistory()));

        c = openSearch(main);
        s = c.get();
        rv = s.findViewById(R.id.recycler_view_search);
        assertEquals("[王]", rows(rv).toString());
        // Tapping an entry fills the bar and searches with it, and the history still holds it
        // once.
        rv.getChildAt(1).performClick();
        assertEquals("王", ((EditText) s.findViewById(R.id.search_bar)).getText().toString());
        assertEquals("[江宁新手陪驾 王教练]", rows(rv).toString());
        c.pause().stop().destroy();
        assertEquals("[王]", texts(SearchHistoryUtils.getSearchHistory()));

        c = openSearch(main);
        s = c.get();
        rv = s.findViewById(R.id.recycler_view_search);
        // The header's iv_clearall removes every entry; after destroy nothing is stored.
        rv.getChildAt(0).findViewById(R.id.iv_clearall).performClick();
        assertEquals("[暂无搜索历史]", rows(rv).toString());
        c.pause().stop().destroy();
        assertNull(SearchHistoryUtils.getSearchHistory());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void longHistoryShowsTheNewestTen() throws Exception {
        JSONArray saved = new JSONArray();
        // Eleven entries, h0 to h10, saved as history before the screen opens.
        for (int i = 0; i <= 10; i++) {
            JSONObject item = new JSONObject();
            item.put("text", "h" + i);
            item.put("history", true);
            saved.add(item);
        }
        SearchHistoryUtils.saveSearchHistory(saved.toJSONString());
        ActivityController<SearchActivity> c = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("pca", "3201"));
        SearchActivity s = c.get();
        RecyclerView rv = s.findViewById(R.id.recycler_view_search);
        assertEquals("[h0, h1, h2, h3, h4, h5, h6, h7, h8, h9]", rows(rv).toString());
        // Child 1 is h0; removing it brings h10 into view.
        rv.getChildAt(1).findViewById(R.id.iv_clear_one).performClick(); // h10 comes into view
        search(s, "新");
        s.findViewById(R.id.clear_iv).performClick();
        assertEquals("[新, h1, h2, h3, h4, h5, h6, h7, h8, h9]", rows(rv).toString());
        // Child 0 is the header, child 1 "新" and children 2 to 10 are h1 to h9, so child 10 is h9;
        // removing it shows h10 last.
        rv.getChildAt(10).findViewById(R.id.iv_clear_one).performClick();
        assertEquals("[新, h1, h2, h3, h4, h5, h6, h7, h8, h10]", rows(rv).toString());
        c.pause().stop().destroy();
    }

    /**
     * Parses the stored history with fastjson and lists each entry's "text" in stored order.
     */
    static String texts(String json) {
        List<String> l = new ArrayList<>();
        for (Object o : JSON.parseArray(json)) l.add(((com.alibaba.fastjson.JSONObject) o).getString("text"));
        return l.toString();
    }
}
