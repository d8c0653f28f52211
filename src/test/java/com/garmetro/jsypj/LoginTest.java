/*
 * Robolectric tests drive the phone-and-SMS-code login through real activities against
 * StandInServer, then check what the server received and what ended up in UserManager and
 * SharedUtil. The helpers toVerify and verify must run in that order. toVerify types the number,
 * follows the verify screen and waits for the code to be sent. verify reads the code StandInServer
 * issued, taps Login and hands the verify result back to the login screen by hand, since
 * Robolectric does not pass results between activities by itself. The refresh tests reuse
 * assertSigned and restart, and cityChosen runs before each test so activities started directly
 * find a stored city.
 */
package com.garmetro.jsypj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.login.activity.LoginActivity;
import com.garmetro.jsypj.login.activity.LoginVerifyActivity;
import com.garmetro.jsypj.login.bean.LoginBean;
import com.garmetro.jsypj.web.activity.LinkWebActivity;
import com.garmetro.mylibrary.file.SharedUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Phone + SMS code login from the me tab, its signed requests, the session it stores, and the silent refresh at start. */
public class LoginTest extends AppTestBase {

    /**
     * Seeds a selected city before every test, so MainActivity started straight away has one to
     * work with.
     */
    @Before
    public void cityChosen() {
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "selected_city", "南京");
    }

    /**
     * Inserts one character at a time at the cursor, so the field's text watchers see every
     * keystroke; phoneIsFormattedAndChecked relies on this to see the spacing applied as digits
     * arrive.
     */
    static void type(EditText e, String s) {
        for (char c : s.toCharArray()) e.getText().insert(e.getSelectionEnd(), String.valueOf(c));
    }

    /**
     * The code view is a group of one-character boxes, and digit i goes into child i. A code
     * shorter than the box count leaves the trailing boxes as they were, which is how
     * wrongCodeIsRefused gets a five-digit entry.
     */
    static void typeCode(Activity verify, String code) {
        ViewGroup boxes = verify.findViewById(R.id.edt_verification_code);
        for (int i = 0; i < code.length(); i++) ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
    }

    /** Types the phone on the login screen, taps Next and opens the verify screen it asks for. */
    static Activity toVerify(Activity login, String phone) throws Exception {
        type((EditText) login.findViewById(R.id.edt_tel_number), phone);
        login.findViewById(R.id.tv_next).performClick();
        ShadowActivity.IntentForResult next = shadowOf(login).peekNextStartedActivityForResult();
        // The login screen must start verify for a result with request code 256, passing the typed
        // number inside a LoginBean extra.
        assertEquals(256, next.requestCode);
        assertEquals(phone, ((LoginBean) next.intent.getSerializableExtra("extra_login_info")).getMobileTel());
        Activity verify = follow(login);
        // Waiting for the sent-code toast makes sure the send request has completed, so
        // StandInServer.lastCode has a code for this phone.
        runUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return verify;
    }

    /** Enters the code the stand-in sent, taps Login and hands the verify result back to the login screen. */
    static void verify(Activity login, Activity verify, String phone) throws Exception {
        // The code is read from what StandInServer generated for this phone, so it is never
        // hard-coded.
        typeCode(verify, StandInServer.lastCode(phone));
        verify.findViewById(R.id.tv_login).performClick();
        // The verify screen finishes only once the code is accepted, so waiting on isFinishing
        // waits out the network round trip.
        runUntil(verify::isFinishing);
        // receiveResult matches the pending request by the LoginVerifyActivity intent and feeds
        // verify's result code and data into the login screen's result handling.
        shadowOf(login).receiveResult(new Intent(login, LoginVerifyActivity.class), shadowOf(verify).getResultCode(),
                shadowOf(verify).getResultIntent());
        // Gives the login screen time to store the session and act on the result before callers
        // assert.
        run(300);
    }

    @Test
    public void logInFromMeTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rb_my).performClick();
        assertEquals("登录/注册", text(main, R.id.tv_login));
        assertFalse(UserManager.isLoggedIn());
        // A logged-out user reports SQH "0", in contrast to the server-issued SQH checked after
        // login.
        assertEquals("0", UserManager.getSqh());
        main.findViewById(R.id.ll_login).performClick();
        Activity login = follow(main);
        assertEquals(LoginActivity.class, login.getClass());
        Activity verify = toVerify(login, "13812345678");
        assertEquals("138 1234 5678", text(verify, R.id.tv_tel_number));
        // Right after sending, the resend button shows a countdown in the fifties of seconds and
        // cannot be clicked; Login stays disabled until a full code is typed.
        assertTrue(text(verify, R.id.tv_send_again).matches("\\(5\\d秒\\)"));
        assertFalse(verify.findViewById(R.id.tv_send_again).isClickable());
        assertFalse(verify.findViewById(R.id.tv_login).isEnabled());
        verify(login, verify, "13812345678");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // quicklogin is the endpoint the code login posts to; it must carry a valid signature and
        // go over HTTPS.
        assertSigned("quicklogin");
        assertTrue(StandInServer.seen("quicklogin").get("https").getAsBoolean());
        JsonObject user = StandInServer.user("13812345678");
        assertTrue(UserManager.isLoggedIn());
        // The session is kept both in memory through UserManager and in SharedUtil under
        // current_user and current_user_sqhkey, which the startup refresh later reads.
        assertEquals(user.get("SQH").getAsString(), UserManager.getSqh());
        assertEquals(user.get("SQH").getAsString(), SharedUtil.getString(login, "current_user"));
        assertEquals(user.get("SQHKEY").getAsString(), SharedUtil.getString(login, "current_user_sqhkey"));
        assertTrue(login.isFinishing());
        // With no nickname, the me tab shows a label built from the last four digits of the phone:
        // 13812345678 gives 5678.
        assertEquals("用户5678", text(main, R.id.tv_login));
        assertEquals("点击查看或编辑个人信息", text(main, R.id.tv_label));
    }

    @Test
    public void phoneIsFormattedAndChecked() throws Exception {
        Activity login = start(LoginActivity.class);
        EditText tel = login.findViewById(R.id.edt_tel_number);
        View next = login.findViewById(R.id.tv_next), hint = login.findViewById(R.id.tv_check_tel_message);
        // Input is grouped 3-4-4 with spaces. Typing "138 1" keeps the single typed space, and
        // adding 23456 gives 138 1234 56.
        type(tel, "138 1");
        assertEquals("138 1", tel.getText().toString());
        type(tel, "23456");
        assertEquals("138 1234 56", tel.getText().toString());
        // Next stays disabled and no warning shows while fewer than eleven digits are in.
        assertFalse(next.isEnabled());
        assertEquals(View.INVISIBLE, hint.getVisibility());
        type(tel, "789");
        assertEquals("138 1234 5678", tel.getText().toString());
        assertTrue(next.isEnabled());
        login.findViewById(R.id.iv_clear).performClick();
        assertEquals("", tel.getText().toString());
        // An eleven-digit number starting with 2 is refused: Next stays off and the format warning
        // appears.
        type(tel, "23812345678");
        assertFalse(next.isEnabled());
        assertEquals(View.VISIBLE, hint.getVisibility());
        tel.setText("   "); // pasted spaces
        assertEquals("", tel.getText().toString());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        Activity login = start(LoginActivity.class);
        Activity verify = toVerify(login, "13700002222");
        String code = StandInServer.lastCode("13700002222");
        // Five of the six digits leave Login disabled.
        typeCode(verify, code.substring(0, 5));
        assertFalse(verify.findViewById(R.id.tv_login).isEnabled());
        // Chooses a six-digit code that surely differs from the real one. If the real code starts
        // with 9 it types 000000, otherwise 999999, so the first digit already mismatches.
        typeCode(verify, code.charAt(0) == '9' ? "000000" : "999999");
        assertTrue(verify.findViewById(R.id.tv_login).isEnabled());
        verify.findViewById(R.id.tv_login).performClick();
        runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        assertFalse(UserManager.isLoggedIn());
        // Advancing the main looper past 60 seconds ends the resend countdown that started when
        // the code was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", text(verify, R.id.tv_send_again));
        assertTrue(verify.findViewById(R.id.tv_send_again).isClickable());
        // a resend that fails (offline) stops the countdown: the user can ask again
        shadowOf((ConnectivityManager) verify.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        verify.findViewById(R.id.tv_send_again).performClick();
        runUntil(() -> "当前网络貌似出了点问题".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重新发送", text(verify, R.id.tv_send_again));
        assertTrue(verify.findViewById(R.id.tv_send_again).isClickable());
        // The agreement link opens the web screen, with the page address in the _URL extra.
        verify.findViewById(R.id.tv_user_agreement).performClick();
        Intent web = shadowOf(verify).getNextStartedActivity();
        assertEquals(LinkWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://docs.service.example/doc/app/agreement_a.html", web.getStringExtra("_URL"));
    }

    @Test
    public void loginOpensSavedUrl() throws Exception {
        // A url extra given to the login screen is opened in the web screen once login succeeds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("url", "http://www.app.example/");
        Activity login = start(LoginActivity.class, intent);
        verify(login, toVerify(login, "13600003333"), "13600003333");
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(LinkWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.app.example/", web.getStringExtra("_URL"));
    }

    /** The Garmetro-Secinfo header that reached the server signs the values it got, in send order, with the app's salt. */
    static void assertSigned(String endpoint) throws Exception {
        JsonObject seen = StandInServer.seen(endpoint);
        // A JSON null secinfo means the request went out without the header.
        assertFalse(endpoint + " unsigned", seen.get("secinfo").isJsonNull());
        // The header value is Base64 of a JSON object holding _token, _app, _timestamp and
        // _secKey; the MIME decoder tolerates line breaks in the encoding.
        JsonObject h = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(seen.get("secinfo").getAsString()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String token = h.get("_token").getAsString(), app = h.get("_app").getAsString(), ts = h.get("_timestamp").getAsString();
        String version = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.garmetro.jsypj", 0).versionName;
        assertEquals("android_com.garmetro.jsypj_" + version, app);
        // The token must be 2 to 16 lowercase hex characters.
        assertTrue(token, token.matches("[0-9a-f]{2,16}"));
        // The timestamp is in seconds and must lie within a minute of the test clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(ts)) < 60);
        // The signed string is the salt, token, app, timestamp, the request values exactly as the
        // server received them, and the salt again; reordering the values changes the digest.
        String signed = "YOUR_SIGN_SALT" + token + app + ts + seen.get("values").getAsString() + "YOUR_SIGN_SALT";
        // MD5 over the UTF-8 bytes, printed by %032x as 32 lowercase hex digits; the zero padding
        // keeps digests whose leading byte is zero at full length.
        assertEquals(endpoint, String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
                signed.getBytes(StandardCharsets.UTF_8)))), h.get("_secKey").getAsString());
    }

    /** A new process holds no user in memory until UserInfoLoader sets one. */
    static void restart() throws Exception {
        // Clears the private static currentUser by reflection, so only what is stored on disk
        // survives, as after a process restart.
        Field f = UserManager.class.getDeclaredField("currentUser");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void startRefreshesStoredUser() throws Exception {
        String sqh = logIn("13500004444").getSQH();
        Thread.sleep(1100);
        // Changes the nickname on the server without going through the app, so only the refresh at
        // start can bring the new name in.
        post("https://auth.drivingtest.example/api/chguserinfo", "SQH=" + sqh + "&NickName=" + enc("新名字"));
        restart();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rb_my).performClick();
        // Start must reload the user from the server through chkaccount over HTTPS. It updates
        // both the me tab and the cached JSON stored under user_jsonInfo_sqh_ plus the SQH.
        runUntil(() -> "新名字".equals(text(main, R.id.tv_login)));
        assertEquals("新名字", UserManager.getNickName());
        assertTrue(SharedUtil.getString(main, "user_jsonInfo_sqh_" + sqh).contains("新名字"));
        assertTrue(StandInServer.seen("chkaccount").get("https").getAsBoolean());
    }

    @Test
    public void refusedRefreshKeepsStoredUser() throws Exception {
        String sqh = logIn("13500005555").getSQH();
        // A corrupted stored key makes the refresh fail, and the app must then keep the stored
        // user instead of dropping the session.
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "current_user_sqhkey", "stale");
        restart();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rb_my).performClick();
        // The phone-based fallback label shows the user was restored from storage.
        runUntil(() -> "用户5555".equals(text(main, R.id.tv_login)));
        assertEquals(sqh, UserManager.getSqh());
    }
}
