/*
 * Tests the image viewers, opened from the web page's bridge or directly by intent, and the share
 * sheet that hands content to QQ, Qzone and Weibo. WebTest's helpers open a LinkWebActivity and
 * call its bridge methods as page script would. turnedOnSecondImage rebuilds a viewer to check
 * that the shown index survives recreation. saveFromMenu and assertSaved check that a long press
 * saves to a file named by the MD5 of the URL under AppVariables.FILE_PATH, and fresh() deletes
 * that file first so a stale copy can't pass. Share activities finish right away, with a toast
 * when the target package is missing; install() registers a package so the hand-off can go ahead.
 */
package com.garmetro.jsypj;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.image.activity.ImageDetailActivity;
import com.garmetro.jsypj.image.activity.ImagePagerActivity;
import com.garmetro.jsypj.image.activity.SlideImageActivity;
import com.garmetro.jsypj.image.activity.SlideImageMiniActivity;
import com.garmetro.jsypj.qqapi.QQShareActivity;
import com.garmetro.jsypj.qqapi.QQZoneShareActivity;
import com.garmetro.jsypj.wbapi.WBAuthActivity;
import com.garmetro.jsypj.wbapi.WBShareActivity;
import com.garmetro.jsypj.web.activity.LinkWebActivity;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.utils.SecretUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.garmetro.jsypj.WebTest.IMG;
import static com.garmetro.jsypj.WebTest.PAGE;
import static com.garmetro.jsypj.WebTest.bridge;
import static com.garmetro.jsypj.WebTest.view;
import static com.garmetro.jsypj.WebTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image viewers (save, counter, share) and sharing to QQ, Qzone and Weibo. */
public class ImageShareTest extends AppTestBase {

    @Test
    public void galleryFromThePageSavesAndShares() throws Exception {
        LinkWebActivity page = web(PAGE);
        // YBSlide takes a title, the image URLs joined with "|", and a JSON share block for the
        // viewer's share icon.
        bridge(page).YBSlide("图集", IMG + "1.png|" + IMG + "2.png", "", "{\"title\":\"图集\",\"url\":\"" + PAGE + "\",\"img\":\"\",\"intro\":\"介绍\"}");
        Activity slide = follow(page);
        assertEquals("2", turnedOnSecondImage(SlideImageActivity.class, slide.getIntent()));
        // The file is deleted before saving, so its length afterwards proves this save.
        File saved = fresh(IMG + "1.png");
        slide.findViewById(R.id.imgview_photo_download).performClick();
        assertSaved(saved);

        slide.findViewById(R.id.iv_photo_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_qq).performClick();
        Activity qq = follow(slide);
        assertEquals(QQShareActivity.class, qq.getClass());
        // No QQ package is installed here, so the share activity toasts a failure and finishes.
        assertEquals("分享失败，没有安装QQ客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(qq.isFinishing());
    }

    @Test
    public void miniViewerCountsAndSavesOnLongPress() throws Exception {
        LinkWebActivity page = web(PAGE);
        bridge(page).YBSlideMini("", IMG + "2.png|" + IMG + "3.png", "", "");
        Activity mini = follow(page);
        assertEquals("2", turnedOnSecondImage(SlideImageMiniActivity.class, mini.getIntent()));
        // The mini viewer's indicator is 1-based: "1" on the first image and "2" after moving to
        // index 1.
        assertEquals("1", text(mini, R.id.tv_indicator));
        ((ViewPager) mini.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2", text(mini, R.id.tv_indicator));
        File saved = fresh(IMG + "3.png");
        saveFromMenu(mini);
        assertSaved(saved);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void detailViewerSavesAndPagerCounts() throws Exception {
        String url = IMG + "4.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class).putExtra("photo_url", url);
        Activity detail = start(ImageDetailActivity.class, intent);
        File saved = fresh(url);
        saveFromMenu(detail);
        assertSaved(saved);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && ("file://" + saved.getPath()).equals(i.getDataString())));

        intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("image_urls", new String[]{IMG + "1.png", IMG + "2.png", url}).putExtra("image_index", 2);
        // image_index 2 of three URLs opens on the last image, so the indicator reads 3/3; after
        // moving to index 1 and recreating, it reads 2/3.
        assertEquals("3/3", text(start(ImagePagerActivity.class, intent), R.id.tv_indicator));
        assertEquals("2/3", turnedOnSecondImage(ImagePagerActivity.class, intent));
    }

    /** Opens the viewer, swipes to the second image and turns the device: the viewer, made again, still shows it. */
    static String turnedOnSecondImage(Class<? extends Activity> viewer, Intent intent) {
        // new Intent(intent) gives each build its own copy of the caller's intent.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(viewer, new Intent(intent)).setup();
        ((ViewPager) c.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        // recreate() destroys and rebuilds the activity, as a device turn does; the indicator is
        // read from the new instance.
        c.recreate();
        run(100);
        String shown = text(c.get(), R.id.tv_indicator);
        // Tears the controller down so that this viewer does not linger into later steps.
        c.pause().stop().destroy();
        return shown;
    }

    /** Long-presses the shown picture once it has loaded and picks 保存图片. */
    static void saveFromMenu(Activity viewer) throws Exception {
        ImageView image = (ImageView) viewer.findViewById(R.id.image);
        runUntil(() -> image.getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no UP; run(1000) keeps the press held past the long-press
        // delay, so the menu appears.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        run(1000);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView list = (ListView) menu.findViewById(R.id.dialog_lv);
        assertEquals("保存图片", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
    }

    static void assertSaved(File saved) throws Exception {
        // Waits for the toast naming the exact saved path, then checks that the file is not empty.
        runUntil(() -> ("保存图片：" + saved.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);
    }

    static File fresh(String url) {
        File file = new File(AppVariables.FILE_PATH + SecretUtils.MD5(url) + ".png");
        file.delete();
        return file;
    }

    @Test
    public void shareSheetReachesQqAndWeibo() throws Exception {
        // With the QQ package installed, the share activity hands off instead of failing.
        install("com.tencent.mobileqq");
        LinkWebActivity page = web(PAGE);
        LinkWebActivity bridge = bridge(page);
        // The bridge setters collect title, intro, URL and a script callback; yb_share then opens
        // the sheet that uses them.
        bridge.getShareTitle("安全驾驶");
        bridge.getShareIntro("十个习惯");
        bridge.getShareUrl("https://share.example/app");
        bridge.getShareCallback("shared()");
        bridge.yb_share();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_qq).performClick();
        Activity qq = follow(page);
        assertEquals("安全驾驶|十个习惯|https://share.example/app", qq.getIntent().getStringExtra("title") + "|"
                + qq.getIntent().getStringExtra("summary") + "|" + qq.getIntent().getStringExtra("targetUrl"));
        // The QQ activity finishes after starting an intent for the QQ package; a success toast
        // follows, and the page runs the callback as javascript:shared().
        runUntil(qq::isFinishing);
        assertEquals("com.tencent.mobileqq", shadowOf(qq).getNextStartedActivity().getPackage()); // handed to QQ
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:shared()", shadowOf(view(page)).getLastLoadedUrl());

        // Qzone needs the Qzone app as well
        bridge.yb_share();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_qzone).performClick();
        Activity qzone = follow(page);
        assertEquals(QQZoneShareActivity.class, qzone.getClass());
        run(200);
        assertTrue(qzone.isFinishing());
        // No Qzone package is installed, so the Qzone activity finishes without starting anything.
        assertNull(shadowOf(qzone).getNextStartedActivity());

        // yb_share_data sets the share fields from JSON; Weibo's text is share_intro and its URL
        // is share_url.
        bridge.yb_share_data("{\"share_intro\":\"陪驾\",\"share_url\":\"https://share.example/app\",\"share_img\":\"\",\"share_title\":\"T\"}");
        bridge.yb_share();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_weibo).performClick();
        Activity weibo = follow(page);
        assertEquals(WBShareActivity.class, weibo.getClass());
        assertEquals("陪驾 https://share.example/app", weibo.getIntent().getStringExtra("shareText") + " "
                + weibo.getIntent().getStringExtra("shareUrl"));
        assertEquals("分享失败，没有安装微博客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isFinishing());

        install("com.sina.weibo");
        bridge.yb_share();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_weibo).performClick();
        Activity weibo2 = follow(page);
        // Once the Weibo package is installed, the share activity starts it for a result instead
        // of toasting.
        runUntil(() -> shadowOf(weibo2).peekNextStartedActivityForResult() != null); // handed to the Weibo app
    }

    @Test
    public void weiboSignInKeepsTheToken() throws Exception {
        // Without Weibo installed, sign-in is refused with a toast and the activity finishes.
        Activity auth = start(WBAuthActivity.class);
        assertEquals("登录被拒绝啦！", ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isFinishing());

        install("com.sina.weibo");
        ComponentName launcher = new ComponentName("com.sina.weibo", "com.sina.weibo.Main");
        // Besides the package, a launcher activity with a MAIN/LAUNCHER filter is registered, so
        // that the sign-in can start it for a result.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        auth = start(WBAuthActivity.class);
        Intent signIn = shadowOf(auth).getNextStartedActivityForResult().intent;
        // A successful result carrying access_token and expires_in stores the token under
        // weibo_access_token.
        shadowOf(auth).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok1").putExtra("expires_in", "3600"));
        assertEquals("tok1", SharedUtil.getString(RuntimeEnvironment.getApplication(), "weibo_access_token"));
    }

    static void install(String pkg) {
        // A bare PackageInfo with only the package name is enough to make the package count as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
