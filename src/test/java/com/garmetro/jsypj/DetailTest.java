/*
 * Drives the coach detail screen through Robolectric and checks it against what StandInServer
 * serves for the same coach. Helpers open the screen in one of two ways: by tapping the first row
 * of the main list, or by starting PeijiaDetailActivity with a "code" extra. column() then reads
 * one field per row of a list, and served() posts the same read request so that expected rows
 * follow the server's current data. The tests share login and SharedUtil state: logIn decides
 * whether collect, ask and book go to LoginActivity, and collections and bookings are stored under
 * keys built from the user's SQH. Server arrays such as questions and bookings are compared by
 * size before and after, never by absolute count.
 */
package com.garmetro.jsypj;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetro.jsypj.bean.UserInfo;
import com.garmetro.jsypj.image.activity.SlideImageMiniActivity;
import com.garmetro.jsypj.login.activity.LoginActivity;
import com.garmetro.jsypj.peijia.activity.DianPingListActivity;
import com.garmetro.jsypj.peijia.activity.PeijiaDetailActivity;
import com.garmetro.jsypj.peijia.activity.WenDaListActivity;
import com.garmetro.jsypj.widget.AskDialog;
import com.garmetro.jsypj.widget.CustomListDialog;
import com.garmetro.jsypj.widget.MoreDialog;
import com.garmetro.jsypj.widget.NewCustomDialog;
import com.garmetro.jsypj.widget.YuYueDialog;
import com.garmetro.mylibrary.file.SharedUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coach detail, its calls and collection, asking a question, booking, all Q&A and all reviews. */
@Config(qualifiers = "h1600dp")
public class DetailTest extends AppTestBase {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps the first coach of the main list (口碑 order: PJ3201001) and opens its detail. */
    static Activity openFromList(Activity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The list fills only after its data arrives, so the tap waits for at least one row;
        // getChildAt(0) on an empty list would return null and the click would throw.
        runUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // follow(main) hands back the activity that the tap started from main; the run afterwards
        // gives the new screen time before callers read its views.
        Activity detail = follow(main);
        run(1000);
        return detail;
    }

    /**
     * Starts the detail straight from a coach code without the list; the code need not be known to
     * the server, as PJ0000000 in callCollectAndEmptyParts shows.
     */
    static Activity detail(String code) {
        Activity a = start(PeijiaDetailActivity.class, new Intent(app(), PeijiaDetailActivity.class).putExtra("code", code));
        run(1000);
        return a;
    }

    /** Per row: the text of the view with this id ("-" when hidden), the labels of a view group, an image's drawable, or the row's text. */
    static List<String> column(View list, int id) {
        run(100);
        List<String> l = new ArrayList<>();
        ViewGroup g = (ViewGroup) list;
        // Only rows that currently have child views are read, so the result can be shorter than
        // the adapter's data; the tall h1600dp qualifier keeps more rows laid out.
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i).findViewById(id);
            // A hidden text view yields "-", the same mark served() gives an empty value, so an
            // unanswered question compares equal on both sides. A view group recurses with
            // android.R.id.content, so each of its children with no view of that id falls to the
            // last branch and gives its own text; that is how [[新手上路], [耐心], [上门接送]] is built. An
            // ImageView gives its drawable's resource name, such as cell_icon_star_4. Id -1
            // matches no view, so ListView rows that are themselves TextViews give their text.
            if (v instanceof TextView) l.add(v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-");
            else if (v instanceof ViewGroup) l.add(column(v, android.R.id.content).toString());
            else if (v instanceof ImageView) l.add(app().getResources().getResourceEntryName(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId()));
            else if (g.getChildAt(i) instanceof TextView) l.add(((TextView) g.getChildAt(i)).getText().toString());
        }
        return l;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so two calls in a row check two
     * different starts; if nothing was started, next is null and the comparison throws instead of
     * failing an assertion.
     */
    static void assertStarted(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    @Test
    public void detailFromListShowsCoach() throws Exception {
        // Under the main list's default order the first row is PJ3201001, so the intent extra is
        // checked first to tie the texts below to that coach.
        Activity d = openFromList(SearchTest.openMain());
        assertEquals("PJ3201001", d.getIntent().getStringExtra("code"));
        assertEquals("江宁新手陪驾 王教练", text(d, R.id.tv_schoolname));
        assertEquals("十五年驾龄，专带新手上路，耐心细致，可上门接送。", text(d, R.id.etv_datail));
        // Several fields are joined with "|" so that a single failure shows all of them at once.
        assertEquals("150|王建国  (男)|江宁区、雨花台区|5|1280", text(d, R.id.tv_price) + "|" + text(d, R.id.tv_coachname) + "|"
                + text(d, R.id.tv_scope) + "|" + text(d, R.id.tv_rating) + "|" + text(d, R.id.tv_focus));
        // Rating 5 selects the five-star drawable; the resource id it was made from is compared,
        // not the bitmap.
        assertEquals(R.drawable.cell_icon_star_5, shadowOf(((ImageView) d.findViewById(R.id.iv_level)).getDrawable()).getCreatedFromResId());
        assertEquals("[[新手上路], [耐心], [上门接送]]", column(d.findViewById(R.id.recycler_view), R.id.lv_coachlabel).toString());
        // the first two of the stand-in's questions (a reply shows only when there is one) and reviews
        assertEquals(served("wenda_read.php", "PJ3201001", "content", 2), column(d.findViewById(R.id.rv_wenda_two), R.id.tv_question));
        assertEquals(served("wenda_read.php", "PJ3201001", "rcontent", 2), column(d.findViewById(R.id.rv_wenda_two), R.id.tv_reply));
        assertEquals(served("dianping_read.php", "PJ3201001", "name", 2), column(d.findViewById(R.id.rv_dianping_two), R.id.tv_comment_person_name));
        RecyclerView qa = d.findViewById(R.id.rv_wenda_two);
        // One fresh holder is bound twice, so the reply's visibility must be reset on every bind:
        // position 1 hides it and position 0 must show it again.
        RecyclerView.ViewHolder row = qa.getAdapter().createViewHolder(qa, 0);
        qa.getAdapter().bindViewHolder(row, 1); // a question without reply,
        qa.getAdapter().bindViewHolder(row, 0); // then, in the same row, one with a reply
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tv_reply).getVisibility());

        // The coach has two photos; tapping the second sends both URLs with image_index 1, so the
        // slide viewer opens on that photo.
        RecyclerView pics = d.findViewById(R.id.rv_original_pic);
        assertEquals(2, pics.getChildCount());
        pics.getChildAt(1).performClick();
        Intent slide = shadowOf(d).getNextStartedActivity();
        assertEquals(SlideImageMiniActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals("[http://images.example/coach/PJ3201001_1.png, http://images.example/coach/PJ3201001_2.png]",
                Arrays.toString(slide.getStringArrayExtra("image_urls")));
        assertEquals(1, slide.getIntExtra("image_index", -1));

        d.findViewById(R.id.iv_detailshare).performClick();
        // The share icon opens MoreDialog; both its type and that it is on screen are checked.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoreDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void callCollectAndEmptyParts() throws Exception {
        Activity d = detail("PJ3201001");
        // This coach has two numbers, so tapping the phone shows a chooser instead of calling;
        // column(lv, -1) reads each row's text.
        d.findViewById(R.id.tv_tel).performClick();
        Dialog numbers = ShadowDialog.getLatestDialog();
        assertTrue(numbers instanceof CustomListDialog);
        ListView lv = numbers.findViewById(R.id.dialog_lv);
        assertEquals("[025-00000001, 13800000001]", column(lv, -1).toString());
        // Choosing row 1 places an ACTION_CALL for the mobile number and closes the chooser.
        lv.getChildAt(1).performClick();
        run(300);
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13800000001", call.getAction() + " " + call.getData());
        assertFalse(numbers.isShowing());

        // a guest who taps collect is sent to log in; logged in, collect and uncollect edit collection_<SQH>
        d.findViewById(R.id.tv_collect).performClick();
        // Not yet logged in, so collecting only opens login and stores nothing.
        assertStarted(d, LoginActivity.class);
        UserInfo user = logIn("13912340001");
        // After logIn the same screen collects; the stored value is a list of codes, each ending
        // with a comma, so one entry reads "PJ3201001,".
        d.findViewById(R.id.tv_collect).performClick();
        assertEquals("PJ3201001,", SharedUtil.getString(app(), "collection_" + user.getSQH()));
        d.findViewById(R.id.tv_collect).performClick();
        // A second tap removes the entry, which leaves an empty string.
        assertEquals("", SharedUtil.getString(app(), "collection_" + user.getSQH()));
        // a stored code that merely contains this one is another entry
        SharedUtil.putString(app(), "collection_" + user.getSQH(), "XPJ3201001,");
        // The detail is started again after the value is seeded.
        d = detail("PJ3201001");
        d.findViewById(R.id.tv_collect).performClick();
        // Entries are matched whole: "XPJ3201001," contains "PJ3201001," as a substring, yet
        // collecting appends the code and uncollecting removes only the exact entry.
        assertEquals("XPJ3201001,PJ3201001,", SharedUtil.getString(app(), "collection_" + user.getSQH()));
        d.findViewById(R.id.tv_collect).performClick();
        assertEquals("XPJ3201001,", SharedUtil.getString(app(), "collection_" + user.getSQH()));

        // one number is called at once; without the phone permission the user is asked, and a refusal shows the hint
        d = detail("PJ3201002");
        // The permission is denied at application level, so the tap must ask for it before
        // calling.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        d.findViewById(R.id.iv_te1).performClick();
        // The request is captured unanswered; the test answers by calling
        // onRequestPermissionsResult with the same request code and a denial.
        ShadowActivity.PermissionsRequest asked = shadowOf(d).getLastRequestedPermission();
        assertEquals("[" + Manifest.permission.CALL_PHONE + "]", Arrays.toString(asked.requestedPermissions));
        shadowOf(d).getNextStartedActivity(); // the system's permission dialog
        d.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        run(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewCustomDialog);
        // A refusal shows NewCustomDialog and places no call.
        assertNull(shadowOf(d).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, a coach with a single number is called at once, with no
        // chooser and no new request.
        d.findViewById(R.id.iv_te1).performClick();
        run(300);
        assertEquals("tel:13800000002", String.valueOf(shadowOf(d).getNextStartedActivity().getData()));

        // a coach with no numbers, tags, scope or questions
        d = detail("PJ6501001");
        d.findViewById(R.id.tv_tel).performClick();
        assertEquals("暂无联系方式", ShadowToast.getTextOfLatestToast());
        // With no scope the screen shows 无, and with no questions the all-questions link reads
        // 暂无问答.
        assertEquals("马俊|无|暂无问答", text(d, R.id.tv_coachname) + "|" + text(d, R.id.tv_scope) + "|" + text(d, R.id.tv_all_ask));
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_notag).getVisibility());
        // The tag list is hidden and the no-tag view is shown in its place.
        assertEquals(View.GONE, d.findViewById(R.id.recycler_view).getVisibility());

        // a coach the server does not know: its reviews still open by its code, the phone does nothing
        d = detail("PJ0000000");
        d.findViewById(R.id.tv_all_comment).performClick();
        assertEquals("PJ0000000", shadowOf(d).getNextStartedActivity().getStringExtra("code"));
        d.findViewById(R.id.tv_tel).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsNoNetworkLayout() {
        // With no active network, the screen shows the no-network layout in place of the main one
        // and a toast.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity d = detail("PJ3201001");
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_no_wlan).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_main).getVisibility());
        assertEquals("当前网络貌似出了点问题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askQuestionReloadsLists() throws Exception {
        Activity d = detail("PJ3201001");
        // As a guest, asking a question opens login.
        d.findViewById(R.id.ll_ask_question).performClick();
        assertStarted(d, LoginActivity.class);
        // The first logIn supplies the SQH. The profile change then clears the nickname, and
        // logging in again refreshes the UserInfo so that user.getUserName() matches the name the
        // question is posted under.
        String sqh = logIn("13912340002").getSQH();
        post("https://auth.drivingtest.example/api/chguserinfo", "SQH=" + sqh + "&NickName="); // no nickname: asks under the user name
        UserInfo user = logIn("13912340002");
        d.findViewById(R.id.ll_ask_question).performClick();
        AskDialog ask = (AskDialog) ShadowDialog.getLatestDialog();
        View publish = ask.findViewById(R.id.btn_publish);
        // Publishing with empty text gives a toast and sends nothing.
        publish.performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.et_askcontent)).setText("可以练倒车入库吗？");
        // Only the increase by one is checked below, so entries from elsewhere don't matter.
        int asked = StandInServer.questions().size();
        publish.performClick();
        assertFalse(publish.isEnabled()); // until the answer: a second tap sends nothing
        run(1000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isShowing());
        assertTrue(publish.isEnabled());
        assertEquals(asked + 1, StandInServer.questions().size());
        JsonObject q = last(StandInServer.questions());
        // Code, content and name are joined so that one assertion checks all three fields of the
        // stored question.
        assertEquals("PJ3201001 可以练倒车入库吗？ " + user.getUserName(), q.get("code").getAsString() + " " + q.get("content").getAsString()
                + " " + q.get("name").getAsString());
        // After posting, the detail reloads: the new question leads its two-row preview, and the
        // reply column still follows the server's first two.
        assertEquals("可以练倒车入库吗？", column(d.findViewById(R.id.rv_wenda_two), R.id.tv_question).get(0));
        assertEquals(served("wenda_read.php", "PJ3201001", "rcontent", 2), column(d.findViewById(R.id.rv_wenda_two), R.id.tv_reply));

        // 查看全部 -> all questions; 提问 there posts and reloads the list
        d.findViewById(R.id.tv_all_ask).performClick();
        Activity all = follow(d);
        run(1000);
        View list = all.findViewById(R.id.rv_all_wenda);
        // The size before asking again on the full list page; the list must grow by one row, with
        // the new question first.
        int before = column(list, R.id.tv_question).size();
        all.findViewById(R.id.tv_tiwen).performClick();
        ask = (AskDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_askcontent)).setText("雨天可以练吗？");
        ask.findViewById(R.id.btn_publish).performClick();
        run(1000);
        assertEquals("雨天可以练吗？", column(list, R.id.tv_question).get(0));
        assertEquals(before + 1, column(list, R.id.tv_question).size());
    }

    @Test
    public void allQuestionsAndReviews() throws Exception {
        // A review is posted before the detail opens, with scores 5, 5, 5 and 4 and the nickname
        // 评分者; it is expected first in the list.
        post("http://api.drive.example/v1/peijia/dianping.php", "m=add&code=PJ3201001&dp1=5.0&dp2=5.0&dp3=5.0&dp4=4.0&content="
                + enc("准时") + "&SE_UserName=t&SE_NickName=" + enc("评分者") + "&SE_headimg=");
        Activity d = detail("PJ3201001");
        d.findViewById(R.id.tv_all_comment).performClick();
        Activity reviews = follow(d);
        assertEquals(DianPingListActivity.class, reviews.getClass());
        run(1000);
        View list = reviews.findViewById(R.id.rv_all_dianping);
        // max 99 takes the whole server list, so the full page must match every review, not just a
        // preview.
        assertEquals(served("dianping_read.php", "PJ3201001", "name", 99), column(list, R.id.tv_comment_person_name));
        // 5-5-5-4: the integer mean is 4
        assertEquals("评分者 cell_icon_star_4", column(list, R.id.tv_comment_person_name).get(0) + " " + column(list, R.id.iv_comment_star).get(0));
        assertEquals("学员点评", text(reviews, R.id.tv_wenda));

        d.findViewById(R.id.tv_all_ask).performClick();
        Activity questions = follow(d);
        assertEquals(WenDaListActivity.class, questions.getClass());
        run(1000);
        assertEquals(served("wenda_read.php", "PJ3201001", "content", 99), column(questions.findViewById(R.id.rv_all_wenda), R.id.tv_question));
        questions.findViewById(R.id.tv_tiwen).performClick();
        // No user is logged in during this test, so asking from the full list also opens login.
        assertStarted(questions, LoginActivity.class);
    }

    @Test
    public void bookCoachCountsInMeTab() throws Exception {
        // Logging in before the main screen opens lets collect and book act at once instead of
        // going to login.
        UserInfo user = logIn("13912340003");
        Activity main = SearchTest.openMain();
        Activity d = openFromList(main);
        // Collecting first gives the me tab one collection to count, next to the booking.
        d.findViewById(R.id.tv_collect).performClick();
        d.findViewById(R.id.tv_yuyue).performClick();
        YuYueDialog dialog = (YuYueDialog) ShadowDialog.getLatestDialog();
        int booked = StandInServer.bookings().size();
        View submit = dialog.findViewById(R.id.btn_submit_yuyue);
        ((EditText) dialog.findViewById(R.id.et_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("1391234");
        // With name and phone filled but no memo, submit stays unclickable; text in the memo makes
        // it clickable.
        assertFalse(submit.isClickable());
        EditText memo = dialog.findViewById(R.id.et_yuyue_content);
        memo.setText("周末");
        assertTrue(submit.isClickable());
        // Clickable does not mean valid: the 7-digit phone is rejected on submit.
        submit.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("13912340003");
        submit.performClick();
        // The phone is now valid, but 周末 has 2 characters, under the minimum of 4; the bookings
        // size below proves nothing was sent.
        assertEquals("内容字数不少于4个字", ShadowToast.getTextOfLatestToast());
        assertEquals(booked, StandInServer.bookings().size());
        memo.setText("周六上午练车");
        submit.performClick();
        run(1000);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(booked + 1, StandInServer.bookings().size());
        JsonObject b = last(StandInServer.bookings());
        assertEquals("PJ3201001 张三 13912340003 周六上午练车", b.get("code").getAsString() + " " + b.get("name").getAsString() + " "
                + b.get("mobiletel").getAsString() + " " + b.get("memo").getAsString());
        // A booking stores the code under yuyue_<SQH> in the same comma-ended form as collections,
        // plus a time entry keyed by the coach code.
        assertEquals("PJ3201001,", SharedUtil.getString(app(), "yuyue_" + user.getSQH()));
        assertFalse(SharedUtil.getString(app(), "yuyue_time_PJ3201001").isEmpty());

        main.findViewById(R.id.rb_my).performClick();
        run(300);
        // After one collect and one booking, the me tab shows 1 and 1.
        assertEquals("1|1", text(main, R.id.cftv_collectioncount) + "|" + text(main, R.id.cftv_yuyuecount));
    }

    /** The given field of the first max items the stand-in serves now for a coach (its questions or reviews), "-" for an empty one. */
    static List<String> served(String file, String code, String key, int max) throws Exception {
        // Posts code=<code> to the same read endpoint and takes its data array; the answer
        // includes items posted earlier in the test, such as the new question.
        JsonArray a = new Gson().fromJson(post("http://api.example/v1/peijia/" + file, "code=" + code), JsonObject.class).getAsJsonArray("data");
        List<String> l = new ArrayList<>();
        // Math.min bounds the loop by both max and the array size, so 99 takes everything;
        // replaceAll("^$", "-") turns only an empty value into "-", matching column() on a hidden
        // view.
        for (int i = 0; i < Math.min(max, a.size()); i++) l.add(a.get(i).getAsJsonObject().get(key).getAsString().replaceAll("^$", "-"));
        return l;
    }

    static JsonObject last(JsonArray a) {
        // An empty array gives index -1 and throws.
        return a.get(a.size() - 1).getAsJsonObject();
    }
}
