/*
 * Robolectric tests for the profile screen reached from the me tab's header: editing nick name,
 * sex and birth day against StandInServer, an edit the server refuses, the avatar flow from camera
 * or gallery through crop to upload, staying signed in offline, and logging out. openProfile sets
 * the phone and main fields that crop and the asserts read later, so it has to run before them.
 * pick chooses a row in the latest list dialog, which the sex and avatar rows both open.
 */
package com.garmetro.jsypj;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.garmetro.jsypj.bean.UserInfo;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.login.activity.PersonalInfoActivity;
import com.garmetro.jsypj.login.bean.RxLoginOutInfo;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.rx.RxBus;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile opened from the me tab, its edits, the avatar upload and logging out. */
public class ProfileTest extends AppTestBase {
    /**
     * Set by openProfile; crop looks up StandInServer.user with it, so a test must open the
     * profile before cropping.
     */
    String phone;
    /**
     * The MainActivity started by openProfile; logOut checks its header after the profile screen
     * has finished.
     */
    MainActivity main;

    @Before
    public void cityChosen() {
        // Every test starts with a city already chosen in SharedUtil.
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "selected_city", "南京");
    }

    /** Logs the phone in, starts the app and taps the me tab's header. */
    Activity openProfile(String phone) throws Exception {
        this.phone = phone;
        logIn(phone);
        main = start(MainActivity.class);
        main.findViewById(R.id.rb_my).performClick();
        // Waits until the header shows "用户" plus the last four digits, e.g.
        // "13900001111".substring(7) is "1111", meaning the login has reached the tab.
        runUntil(() -> text(main, R.id.tv_login).equals("用户" + phone.substring(7)));
        main.findViewById(R.id.ll_login).performClick();
        return follow(main);
    }

    /**
     * Builds the row view through the dialog's adapter and clicks it directly, so it relies on the
     * row view handling its own click; no ListView item click is fired.
     */
    static void pick(int row) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lv);
        list.getAdapter().getView(row, null, list).performClick();
        run(300);
    }

    @Test
    public void editProfile() throws Exception {
        Activity p = openProfile("13900001111");
        // The server's user record; its SQH is what tv_id shows.
        JsonObject user = StandInServer.user(phone);
        assertEquals("用户1111", text(p, R.id.tv_nick_name));
        assertEquals(user.get("SQH").getAsString(), text(p, R.id.tv_id));
        // The phone number is shown grouped 3-4-4 with spaces.
        assertEquals("139 0000 1111", text(p, R.id.tv_tel_number));
        p.findViewById(R.id.ly_nick_name).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("用户1111", ((EditText) edit.findViewById(R.id.dialog_edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.dialog_edit)).setText("小明");
        edit.findViewById(R.id.dialog_ok).performClick();
        runUntil(() -> "小明".equals(text(p, R.id.tv_nick_name)));
        p.findViewById(R.id.ly_sex).performClick();
        // Row 1 of the sex dialog is "女".
        pick(1);
        runUntil(() -> "女".equals(text(p, R.id.tv_sex)));
        p.findViewById(R.id.ly_birth_day).performClick();
        run(100);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on 1996 for this user.
        assertEquals(1996, date.getDatePicker().getYear());
        // DatePicker months count from zero, so month 2 is March and the screen shows
        // "1990-03-07".
        date.updateDate(1990, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> "1990-03-07".equals(text(p, R.id.tv_birth_day)));
        user = StandInServer.user(phone);
        assertEquals("小明", user.get("NickName").getAsString());
        assertEquals("女", user.get("Sex").getAsString());
        assertEquals("1990-03-07", user.get("BirthDay").getAsString());
        // tv_name shows the nick name as well, and every shown field matches what the server
        // stored.
        assertEquals(Arrays.asList("小明", "小明", "女", "1990-03-07"), Arrays.asList(text(p, R.id.tv_name),
                text(p, R.id.tv_nick_name), text(p, R.id.tv_sex), text(p, R.id.tv_birth_day)));
        assertEquals("小明", text(main, R.id.tv_login));
    }

    @Test
    public void refusedEditShowsServerText() throws Exception {
        // A current user whose SQH the server does not know; the refused sex edit shows the
        // server's message as a toast and leaves tv_sex empty.
        UserInfo ghost = new UserInfo();
        ghost.setSQH("99999");
        ghost.setNickName("旧名");
        UserManager.setCurrentUser(ghost);
        Activity p = start(PersonalInfoActivity.class);
        p.findViewById(R.id.ly_sex).performClick();
        pick(0);
        runUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(p, R.id.tv_sex));
    }

    /**
     * Reads the whole response into memory; the loop stops when read returns -1 at the end of the
     * stream.
     */
    static byte[] get(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** Answers the crop the screen asked for as the crop app would: writes the file and returns RESULT_OK. */
    void crop(Activity p, int size, byte[] image) throws Exception {
        // The crop request must ask for the given output size and write to jsypj/upload.png under
        // external storage; the test writes the image there itself before answering.
        Intent crop = shadowOf(p).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(size, crop.getIntExtra("outputX", 0));
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "jsypj/upload.png").getPath(), out.getPath());
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            f.write(image);
        }
        // String.valueOf turns a null photo into "null", so the wait below also works when the
        // user had no photo yet.
        String before = String.valueOf(UserManager.getPhoto());
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload is asynchronous, so the test waits until the current user's photo value
        // changes.
        runUntil(() -> !before.equals(String.valueOf(UserManager.getPhoto())));
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(StandInServer.user(phone).get("Photo").getAsString(), UserManager.getPhoto());
        // The bytes served back at the new photo address equal the bytes written, and the upload
        // request went over https.
        assertArrayEquals(image, get(UserManager.getPhoto()));
        assertTrue(StandInServer.seen("upavatar").get("https").getAsBoolean());
    }

    @Test
    public void avatarFromCameraAndGallery() throws Exception {
        Activity p = openProfile("13900002222");
        p.findViewById(R.id.ly_name_photo).performClick();
        pick(0);
        // The camera result comes back with null data; the flow goes straight on to crop at 600.
        Intent camera = shadowOf(p).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
        // The two images differ only in their last byte, so the second upload can be told apart
        // from the first.
        crop(p, 600, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1});

        p.findViewById(R.id.ly_name_photo).performClick();
        pick(1);
        Intent gallery = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery answer carries the picked file as its data Uri; that flow crops at 320.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/pic.jpg");
        picked.getParentFile().mkdirs();
        picked.createNewFile();
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(p, 320, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 2});

        // a later start that cannot reach the server keeps the signed-in user
        String sqh = UserManager.getSqh(), photo = UserManager.getPhoto();
        LoginTest.restart();
        // A null active network makes the next start offline.
        shadowOf((ConnectivityManager) p.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity again = start(MainActivity.class);
        again.findViewById(R.id.rb_my).performClick();
        runUntil(() -> "用户2222".equals(text(again, R.id.tv_login)));
        assertEquals(sqh, UserManager.getSqh());
        assertEquals(photo, UserManager.getPhoto());
    }

    @Test
    public void logOut() throws Exception {
        Activity p = openProfile("13900003333");
        // Kept before logging out because the logout time is stored under a key that starts with
        // this SQH.
        String sqh = UserManager.getSqh();
        List<RxLoginOutInfo> told = new ArrayList<>();
        // Every RxLoginOutInfo posted on the RxBus is collected; logging out must post exactly
        // one.
        RxBus.getDefault().toObserverable(RxLoginOutInfo.class).subscribe(told::add);
        p.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        run(300);
        assertFalse(UserManager.isLoggedIn());
        // Logout clears current_user and current_user_sqhkey, records a logout time for the SQH
        // and keeps current_userAppKv.
        assertEquals("", SharedUtil.getString(p, "current_user", ""));
        assertEquals("", SharedUtil.getString(p, "current_user_sqhkey", ""));
        assertFalse(SharedUtil.getString(p, sqh + "_user_logout_time", "").isEmpty());
        assertFalse(SharedUtil.getString(p, "current_userAppKv", "").isEmpty());
        UserManager.setCurrentUser(null); // no user held: the stored one goes
        assertNull(SharedUtil.getString(p, "user_info", null));
        assertEquals(1, told.size());
        // The profile screen finishes with RESULT_OK, and the me tab goes back to the login text
        // and the "--" count.
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals("登录/注册", text(main, R.id.tv_login));
        assertEquals("--", text(main, R.id.cftv_collectioncount));
    }
}
