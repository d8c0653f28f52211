/*
 * Robolectric tests that drive the me tab of MainActivity: collecting coaches from detail screens
 * and removing them from MyCollectionActivity, the empty collection and booking lists, booking a
 * coach and reviewing it only once, and the settings and about screens. The helpers meTab, detail
 * and row set up the starting screens, and each test logs in with a different phone number.
 * Collection state is checked in three places that have to agree: the stored comma-terminated code
 * list under "collection_" plus the SQH, the rows of the list, and the count text on the me tab,
 * which the list updates while it stays open behind other screens.
 */
package com.garmetro.jsypj;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.my.activity.AboutActivity;
import com.garmetro.jsypj.my.activity.MyCollectionActivity;
import com.garmetro.jsypj.my.activity.MyYuYueActivity;
import com.garmetro.jsypj.my.activity.SettingActivity;
import com.garmetro.jsypj.my.activity.YuYueItemActivity;
import com.garmetro.jsypj.peijia.activity.PeijiaDetailActivity;
import com.garmetro.jsypj.web.activity.LinkWebActivity;
import com.garmetro.mylibrary.file.SharedUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My collection, my bookings and their review, settings and about, from the me tab. */
public class MyTest extends AppTestBase {

    /**
     * Logs the phone in, starts MainActivity and switches to the me tab with rb_my, then waits
     * through run(300) before returning the main activity, whose views (the collection count in
     * particular) later asserts read.
     */
    static Activity meTab(String phone) throws Exception {
        logIn(phone);
        Activity main = start(MainActivity.class);
        main.findViewById(R.id.rb_my).performClick();
        run(300);
        return main;
    }

    /**
     * Starts the detail screen with the coach code in the "code" extra, the same extra the
     * collection list puts on the intent it starts (checked in collectedCoachIsListedAndRemoved).
     */
    static Activity detail(String code) {
        return start(PeijiaDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), PeijiaDetailActivity.class).putExtra("code", code));
    }

    /**
     * Waits until the RecyclerView has laid out at least one child; getChildAt returns null past
     * the children on screen, so only rows already laid out can be reached this way.
     */
    static View row(Activity a, int list, int i) throws Exception {
        final RecyclerView rv = a.findViewById(list);
        runUntil(() -> rv.getChildCount() > 0);
        return rv.getChildAt(i);
    }

    @Test
    public void collectedCoachIsListedAndRemoved() throws Exception {
        // The first collect happens while signed in, straight from the detail screen, before
        // anything below signs out.
        Activity main = meTab("13900000001");
        detail("PJ3201002").findViewById(R.id.tv_collect).performClick();
        // logged out, the next coach's collect asks to sign in; signed in again, it adds to the same collection
        main.findViewById(R.id.ll_login).performClick();
        // follow(main) is the profile screen opened by the header; logging out needs the
        // confirmation dialog's dialog_confirm.
        follow(main).findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        Activity d = detail("PJ3201004");
        d.findViewById(R.id.tv_collect).performClick();
        // While signed out the collect tap starts the login screen; after LoginTest.verify the
        // same detail activity is tapped again, and only that second tap adds the code.
        Activity login = follow(d);
        LoginTest.verify(login, LoginTest.toVerify(login, "13900000001"), "13900000001");
        d.findViewById(R.id.tv_collect).performClick();
        run(300);
        // "2" shows the collect made before logging out is still counted once the same phone signs
        // back in.
        assertEquals("2", text(main, R.id.cftv_collectioncount));
        main.findViewById(R.id.ll_mycollect).performClick();
        final Activity list = follow(main);
        assertEquals(MyCollectionActivity.class, list.getClass());
        final RecyclerView rv = list.findViewById(R.id.rv_all_mycollect);
        // Rows follow the stored order, so row 0 is the first coach collected, PJ3201002.
        View item = row(list, R.id.rv_all_mycollect, 0);
        assertEquals(2, rv.getChildCount());
        assertEquals("鼓楼自动挡陪练 李教练", ((TextView) item.findViewById(R.id.title_tv)).getText().toString());
        item.performClick();
        // The tap is checked through the started intent rather than follow, so the test keeps
        // working on the list screen.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PeijiaDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("PJ3201002", open.getStringExtra("code"));

        // A long press asks for confirmation; tv_right_button confirms the removal.
        item.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定要取消收藏吗?", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_right_button).performClick();
        runUntil(() -> rv.getChildCount() == 1);
        assertFalse(dialog.isShowing());
        // Every stored code ends with a comma, the last one too: removing PJ3201002 from
        // "PJ3201002,PJ3201004," leaves "PJ3201004,".
        assertEquals("PJ3201004,", SharedUtil.getString(list, "collection_" + UserManager.getSqh()));
        assertEquals("秦淮城区陪驾 赵教练", ((TextView) rv.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("1", text(main, R.id.cftv_collectioncount));

        // The same dialog object is clicked again without fetching the latest dialog, so the
        // second long press has to show the same Dialog instance as the first.
        rv.getChildAt(0).performLongClick();
        dialog.findViewById(R.id.tv_right_button).performClick();
        run(300);
        // With the last code gone the stored string is empty, and the list hides itself and shows
        // tv_no_collect instead.
        assertEquals("", SharedUtil.getString(list, "collection_" + UserManager.getSqh()));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_collect).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals("0", text(main, R.id.cftv_collectioncount));

        // collected again while the list is open, it shows; removing it keeps a code that merely ends with it
        detail("PJ3201003").findViewById(R.id.tv_collect).performClick();
        // The list was not reopened, so this only passes if the open list reacts to the new
        // collect by showing itself again with the new row.
        runUntil(() -> rv.isShown() && rv.getChildCount() == 1
                && "玄武高速陪驾 张教练".contentEquals(((TextView) rv.getChildAt(0).findViewById(R.id.title_tv)).getText()));
        // The seeded value puts "XPJ3201003," before the entry; a plain text replace of
        // "PJ3201003," would turn "XPJ3201003,PJ3201003," into "X", so the expected "XPJ3201003,"
        // shows only whole entries are removed.
        SharedUtil.putString(list, "collection_" + UserManager.getSqh(), "XPJ3201003,PJ3201003,");
        rv.getChildAt(0).performLongClick();
        dialog.findViewById(R.id.tv_right_button).performClick();
        run(300);
        assertEquals("XPJ3201003,", SharedUtil.getString(list, "collection_" + UserManager.getSqh()));
    }

    @Test
    public void noCollectionShowsEmptyView() throws Exception {
        // A phone that has neither collected nor booked anything.
        Activity main = meTab("13900000002");
        main.findViewById(R.id.ll_mycollect).performClick();
        Activity list = follow(main);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_collect).getVisibility());
        main.findViewById(R.id.ll_myyuyue).performClick();
        assertEquals(View.VISIBLE, follow(main).findViewById(R.id.tv_no_yuyue).getVisibility());
    }

    @Test
    public void bookedCoachIsReviewedOnce() throws Exception {
        // tv_yuyue opens a booking dialog whose phone, name and content fields are filled before
        // submitting; the test waits for the success toast.
        Activity main = meTab("13900000003");
        Activity detail = detail("PJ3201003");
        detail.findViewById(R.id.tv_yuyue).performClick();
        Dialog booking = ShadowDialog.getLatestDialog();
        ((TextView) booking.findViewById(R.id.et_phone)).setText("13900000003");
        ((TextView) booking.findViewById(R.id.et_name)).setText("小周");
        ((TextView) booking.findViewById(R.id.et_yuyue_content)).setText("周末上午练习高速");
        booking.findViewById(R.id.btn_submit_yuyue).performClick();
        runUntil(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // The booking time is stored under "yuyue_time_" plus the code when the booking succeeds,
        // and the bookings row must show exactly that text.
        String time = SharedUtil.getString(detail, "yuyue_time_PJ3201003");
        SharedUtil.putString(detail, "pingjia_", "XPJ3201003,"); // another code, reviewed before, that ends with this one

        main.findViewById(R.id.ll_myyuyue).performClick();
        Activity bookings = follow(main);
        assertEquals(MyYuYueActivity.class, bookings.getClass());
        View item = row(bookings, R.id.rv_all_myyuyue, 0);
        assertEquals("玄武高速陪驾 张教练", ((TextView) item.findViewById(R.id.tv_yuyue_title)).getText().toString());
        assertEquals(time, ((TextView) item.findViewById(R.id.tv_yuyue_time)).getText().toString());
        // A row not yet reviewed shows the review label and opens YuYueItemActivity on a tap.
        assertEquals("评价", ((TextView) item.findViewById(R.id.tv_pingjia_a)).getText().toString());
        item.performClick();
        final Activity review = follow(bookings);
        assertEquals(YuYueItemActivity.class, review.getClass());
        // The title on the review screen is filled in asynchronously, so the test waits for it.
        runUntil(() -> "玄武高速陪驾 张教练".equals(text(review, R.id.tv_pingjia_title)));

        // The four rating bars in the order the screen validates them; missing[i] is the toast
        // shown while bar i is still unrated.
        int[] bars = {R.id.rb_fuwu, R.id.rb_shoufei, R.id.rb_jishu, R.id.rb_chekuang};
        String[] missing = {"请为服务评价打分", "请为收费评价打分", "请为技术评价打分", "请为车况评价打分"};
        // Each pass submits with bar i still unrated, checks that the toast names it, then rates
        // it with child 4 - i: bar 0 gets child 4, bar 1 child 3, down to bar 3 with child 1,
        // which the server stores as grade "5-4-3-2".
        for (int i = 0; i < 4; i++) {
            review.findViewById(R.id.tv_tiwen).performClick();
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
            ((ViewGroup) review.findViewById(bars[i])).getChildAt(4 - i).performClick();
        }
        // With all bars rated, empty content fails the length check of at least four characters.
        review.findViewById(R.id.tv_tiwen).performClick();
        assertEquals("内容字数不少于4个字", ShadowToast.getTextOfLatestToast());
        ((TextView) review.findViewById(R.id.et_pingjia_content)).setText("教练很耐心，车况也好");
        review.findViewById(R.id.tv_tiwen).performClick();
        // A successful review finishes the screen, so the test waits for isFinishing before
        // reading the toast.
        runUntil(review::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The newest review StandInServer recorded; its grade joins the four bar values with "-"
        // in bar order.
        JsonObject saved = StandInServer.reviews().get(StandInServer.reviews().size() - 1).getAsJsonObject();
        assertEquals("PJ3201003", saved.get("code").getAsString());
        assertEquals("5-4-3-2", saved.get("grade").getAsString());
        assertEquals("教练很耐心，车况也好", saved.get("info").getAsString());
        // The code is appended after the seeded entry, which stays whole even though it ends with
        // this code.
        assertEquals("XPJ3201003,PJ3201003,", SharedUtil.getString(review, "pingjia_"));

        run(300);
        // After the review screen finishes, the bookings list shows the row again with the
        // reviewed label; a tap then only shows a toast and starts nothing.
        item = row(bookings, R.id.rv_all_myyuyue, 0);
        assertEquals("已评价", ((TextView) item.findViewById(R.id.tv_pingjia_a)).getText().toString());
        item.performClick();
        assertEquals("您已经点评过了！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bookings).getNextStartedActivity());

        // a review the server refuses is not taken as done
        Activity refused = start(YuYueItemActivity.class, new Intent(main, YuYueItemActivity.class).putExtra("extra_code", "PJ0000000"));
        for (int bar : bars) ((ViewGroup) refused.findViewById(bar)).getChildAt(4).performClick();
        ((TextView) refused.findViewById(R.id.et_pingjia_content)).setText("教练很耐心，车况也好");
        refused.findViewById(R.id.tv_tiwen).performClick();
        runUntil(() -> "评价失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // A refused review keeps the screen open and leaves the stored "pingjia_" list untouched.
        assertFalse(refused.isFinishing());
        assertEquals("XPJ3201003,PJ3201003,", SharedUtil.getString(refused, "pingjia_"));
    }

    @Test
    public void settingsClearCacheAndOpenAbout() throws Exception {
        Activity main = meTab("13900000004");
        // A 2048-byte file in the cache directory; 2048 / 1024 = 2, which the settings screen
        // shows as "2.00KB".
        File cached = new File(AppVariables.CACHE_PATH, "cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        ListView menu = main.findViewById(R.id.lv_my);
        // Menu row 3 opens the settings screen; performItemClick gets the row view, its position
        // and an id of 3.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        final Activity settings = follow(main);
        assertEquals(SettingActivity.class, settings.getClass());
        // The cache size text is filled in asynchronously, so the test waits until it is not
        // empty.
        runUntil(() -> !text(settings, R.id.tv_chche).isEmpty());
        assertEquals("2.00KB", text(settings, R.id.tv_chche));
        // Clearing deletes the file at once and resets the size text to "0.0B".
        settings.findViewById(R.id.ll_clearcache).performClick();
        assertFalse(cached.exists());
        assertEquals("0.0B", text(settings, R.id.tv_chche));
        assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.ll_server).performClick();
        // The service agreement opens in LinkWebActivity with its address in the "_URL" extra.
        Intent terms = shadowOf(settings).getNextStartedActivity();
        assertEquals(LinkWebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("https://hd.driving-service.example/doc/jsypj/agreement.html", terms.getStringExtra("_URL"));
        settings.findViewById(R.id.ll_about).performClick();
        Activity about = follow(settings);
        assertEquals(AboutActivity.class, about.getClass());
        // The about screen shows versionName and versionCode from the package manager joined by a
        // dot.
        PackageInfo info = about.getPackageManager().getPackageInfo(about.getPackageName(), 0);
        assertEquals(info.versionName + "." + info.versionCode, text(about, R.id.tv_versionTextView));

        about.findViewById(R.id.rl_open_www).performClick();
        assertEquals("http://www.app.example/", shadowOf(about).getNextStartedActivity().getStringExtra("_URL"));
        // The copy row puts the business address on the clipboard as the first clip item and shows
        // a toast.
        about.findViewById(R.id.rl_copy_bd).performClick();
        ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bd@company.example", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("内容复制成功", ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.rl_kfTel).performClick();
        // The call intent is only read after run(100), since the tap does not start the activity
        // at once.
        run(100);
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-00000000", call.getDataString());
    }
}
