package com.garmetro.jsypj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetro.jsypj.bean.UserInfo;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.image.activity.SlideImageActivity;
import com.garmetro.jsypj.login.activity.LoginActivity;
import com.garmetro.jsypj.my.activity.FeedbackActivity;
import com.garmetro.jsypj.web.activity.LinkWebActivity;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page with its headers, bridge, menu and error page; app links and their routes. */
public class WebTest extends AppTestBase {
    /**
     * A page of the app's own site; its loads are expected to carry the user headers, unlike
     * OUTSIDE.
     */
    static final String PAGE = "http://www.app.example/news/1.html";
    static final String IMG = "http://images.example/news/";
    /**
     * A page of another site: loads of it are expected with no extra headers at all.
     */
    static final String OUTSIDE = "https://www.example.org/page";

    @Test
    public void newsItemAndBannerOpenThePageWithHeaders() throws Exception {
        // Logged in first so that assertPage can compare the headers with this user's SQH and key.
        UserInfo user = logIn("13912340001");
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "selected_city", "南京");
        SharedUtil.putString(RuntimeEnvironment.getApplication(), "user_pca", "3201"); // as the city choice stores it
        MainActivity main = start(MainActivity.class);
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.auto_scroll_vp);
        runUntil(() -> banner.getChildCount() > 0);
        // The cover image of the banner's first child is the click target that opens the promo
        // page.
        banner.getChildAt(0).findViewById(R.id.iv_cover).performClick();
        assertPage(follow(main), "http://hd.portal.example/promo/summer.html", user);

        main.findViewById(R.id.rb_zixun).performClick();
        ListView list = (ListView) main.findViewById(R.id.lv_zixun);
        runUntil(() -> list.getCount() > 0);
        // performItemClick with a null view still calls the list's item listener; position 0 is
        // the first news item.
        list.performItemClick(null, 0, 0);
        assertPage(follow(main), PAGE, user);

        // the last news item (page 2) is an app link: it opens its route
        for (int i = 0; i < 100 && list.getCount() < 13; i++) {
            list.scrollListBy(20);
            run(50);
        }
        assertEquals(13, list.getCount());
        // Position 12 is the last of the 13 items, the app link from page two.
        list.performItemClick(null, 12, 12);
        assertEquals("toutiao", next(main, FeedbackActivity.class).getStringExtra(FeedbackActivity.extraKey));
    }

    /**
     * The shared check for a page of the app's site; user must be the logged-in user, since its
     * SQH and SQHKEY are compared with the headers of the last load.
     */
    static void assertPage(Activity page, String url, UserInfo user) {
        WebView view = view(page);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        assertEquals(user.getSQH(), headers.get("Garmetro-Appinfo-SQH"));
        assertEquals(user.getSQHKEY(), headers.get("Garmetro-Appinfo-SQHKEY"));
        assertEquals("http://com.garmetro.jsypj/", headers.get("referer"));
        // Garmetro-Appinfo is expected only on links that carry _ait, so a plain load must not
        // send it.
        assertFalse(headers.containsKey("Garmetro-Appinfo"));
        // Only the start and one fixed piece of the user agent are checked, so whatever lies
        // between them may change without failing.
        assertTrue(view.getSettings().getUserAgentString().startsWith("MozillaMobile/10.17 "));
        assertTrue(view.getSettings().getUserAgentString().contains(" com.garmetro.app/1.0 (Garmetro) RBBrowser/1.0.1 com.garmetro.jsypj/"));
        // An https page may not load http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }

    @Test
    public void aitLinksSendAppInfoOfTheirModel() throws Exception {
        UserInfo user = logIn("13912340002");
        LinkWebActivity page = web(PAGE);
        // _ait=easy selects a fixed set of four keys; keySet equality fails on any extra or
        // missing key.
        link(page, PAGE + "?_ait=easy");
        assertEquals(keys("imei", "os", "appCode", "appVersion"), appInfo(page).keySet());
        link(page, PAGE + "?_ait=base");
        // base is expected to include the user's nickname but no device brand.
        assertTrue(appInfo(page).has("userNickName") && !appInfo(page).has("brand"));
        link(page, PAGE + "?_ait=adv");
        // adv is expected to carry the logged-in user's SQH and os as "android".
        assertEquals(user.getSQH(), appInfo(page).get("userSQH").getAsString());
        assertEquals("android", appInfo(page).get("os").getAsString());
        // A comma list picks keys by name, and the part after | adds nothing, so only os and
        // userSQH are expected.
        link(page, PAGE + "?_ait=os,userSQH|idfa");
        assertEquals(keys("os", "userSQH"), appInfo(page).keySet());
        assertEquals(user.getSQH(), appInfo(page).get("userSQH").getAsString());

        // pages of other sites, linked or opened, get none of the user's headers
        link(page, OUTSIDE + "?_ait=adv");
        // The link is loaded as given, _ait included, yet with no headers at all because it
        // belongs to another site.
        assertEquals(OUTSIDE + "?_ait=adv", shadowOf(view(page)).getLastLoadedUrl());
        assertTrue(shadowOf(view(page)).getLastAdditionalHttpHeaders().isEmpty());
        // Opened directly rather than through a link, another site's page still gets no headers.
        LinkWebActivity outside = open(OUTSIDE);
        assertEquals(OUTSIDE, shadowOf(view(outside)).getLastLoadedUrl());
        assertTrue(shadowOf(view(outside)).getLastAdditionalHttpHeaders().isEmpty());
    }

    static java.util.Set<String> keys(String... k) {
        return new HashSet<>(Arrays.asList(k));
    }

    /**
     * Garmetro-Appinfo holds base64 of a JSON object; decoding it gives the keys and values the
     * _ait test compares.
     */
    static JsonObject appInfo(LinkWebActivity page) {
        String info = shadowOf(view(page)).getLastAdditionalHttpHeaders().get("Garmetro-Appinfo");
        return new Gson().fromJson(new String(Base64.decode(info, Base64.DEFAULT)), JsonObject.class);
    }

    @Test
    public void bridgeSetsTitleAndOpensGalleries() throws Exception {
        LinkWebActivity loading = open(PAGE); // its first page not finished yet
        // A plain |-separated list with an empty current image and empty share data; the intent
        // must still carry both URLs, and no share_url.
        bridge(loading).YBSlide("图集", IMG + "1.png|" + IMG + "2.png", "", "");
        Intent early = next(loading, SlideImageActivity.class);
        assertEquals(2, early.getStringArrayExtra("image_urls").length);
        assertFalse(early.hasExtra("share_url"));

        LinkWebActivity page = web(PAGE);
        // Calls on the object registered as "success" stand for calls from the page's scripts.
        LinkWebActivity bridge = bridge(page);
        bridge.setWebTitle("安全驾驶");
        assertEquals("安全驾驶", text(page, R.id.tv_title));

        // JSON form of the gallery: the third argument, IMG + "2.png", picks the start image, so
        // the indicator reads 2 of /2 with the intro 第二张; the share JSON makes the share icon
        // visible.
        bridge.YBSlide("图集", "[{\"img\":\"" + IMG + "1.png\",\"intro\":\"第一张\"},{\"img\":\"" + IMG + "2.png\",\"intro\":\"第二张\"}]",
                IMG + "2.png", "{\"title\":\"图集\",\"url\":\"" + PAGE + "\",\"img\":\"\",\"intro\":\"\"}");
        Activity slide = follow(page);
        assertEquals(SlideImageActivity.class, slide.getClass());
        assertEquals("2", text(slide, R.id.tv_indicator));
        assertEquals("/2", text(slide, R.id.tv_total_indicator));
        assertEquals("第二张", text(slide, R.id.image_pager_intro));
        assertEquals("图集", text(slide, R.id.image_pager_title));
        assertEquals(View.VISIBLE, slide.findViewById(R.id.iv_photo_share).getVisibility());

        // a page asking for the location waits for the user's answer
        boolean[] allowed = new boolean[2];
        // The callback records the answer that arrived: index 0 for deny, 1 for allow.
        shadowOf(view(page)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://www.app.example",
                (origin, allow, retain) -> allowed[allow ? 1 : 0] = true);
        // No answer may be given before the user taps, so the dialog has to hold on to the
        // callback.
        assertFalse(allowed[0] || allowed[1]);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button stands for the user refusing; exactly allowed[0] must then be set.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(50);
        assertTrue(allowed[0] && !allowed[1]);
    }

    @Test
    public void menuPullAndErrorPageReloadThePage() throws Exception {
        LinkWebActivity page = web(PAGE);
        WebView view = view(page);
        menu(page, "复制链接");
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the current page URL on the clipboard and confirms it with a toast.
        assertEquals(PAGE, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("内容复制成功", ShadowToast.getTextOfLatestToast());
        menu(page, "刷新");
        // Refresh loads PAGE again with the user headers.
        assertReloaded(page);
        menu(page, "浏览器中打开");
        // Open-in-browser starts an ACTION_VIEW intent carrying the page URL.
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAGE, browser.getDataString());

        loaded(page, PAGE);
        ((PtrFrameLayout) page.findViewById(R.id.store_house_ptr_frame)).autoRefresh(true, 0);
        // The pull refresh is started with no delay; run(100) lets it take effect.
        run(100);
        assertReloaded(page);

        loaded(page, PAGE);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, passed to the older error callback together with
        // the failing URL.
        client(page).onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        // The page loads the bundled error page in place of the failing one.
        assertEquals("file:///android_asset/web/error.html", shadowOf(view).getLastLoadedUrl());
        // AssetManager.open throws when the file is missing, so this proves the error page ships
        // in the assets.
        page.getAssets().open("web/error.html").close();
        // Finishing the error page's load is what switches the screen to the no-network layout.
        client(page).onPageFinished(view, "file:///android_asset/web/error.html");
        assertEquals(View.VISIBLE, page.findViewById(R.id.ly_no_wlan).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_show_webView).getVisibility());
        // Tapping the no-network view loads the original page again, not the error page.
        page.findViewById(R.id.ly_no_wlan).performClick();
        assertReloaded(page);
        loaded(page, PAGE);
        // Finishing a real page's load swaps the two layouts back.
        assertEquals(View.GONE, page.findViewById(R.id.ly_no_wlan).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_show_webView).getVisibility());

        // a coach page shows the bottom bar; RxBus 20004 "hide" hides it
        loaded(page, "http://hd.portal.example/coachmp/sqh_1");
        assertEquals(View.VISIBLE, page.findViewById(R.id.ly_bottom).getVisibility());
        // The check follows with no run(), so the test expects the bus to deliver the post at
        // once.
        RxBus.getDefault().post(RxBean.instance(20004, "hide"));
        assertEquals(View.GONE, page.findViewById(R.id.ly_bottom).getVisibility());

        // the user refreshed after a menu tap: the page shown then loads again
        menu(page, "复制链接");
        // A UserInfo post stands for a login change; the reload goes to the page last shown, the
        // coach URL set by loaded(), not PAGE.
        RxBus.getDefault().post(new UserInfo());
        assertEquals("http://hd.portal.example/coachmp/sqh_1", shadowOf(view).getLastLoadedUrl());
    }

    /**
     * The last load must be PAGE with an SQH header present; the header value itself is not
     * compared.
     */
    static void assertReloaded(LinkWebActivity page) {
        assertEquals(PAGE, shadowOf(view(page)).getLastLoadedUrl());
        assertTrue(shadowOf(view(page)).getLastAdditionalHttpHeaders().containsKey("Garmetro-Appinfo-SQH"));
    }

    /**
     * Opens the more-menu from the title bar's second right icon, then taps the labelled button of
     * the newest dialog.
     */
    static void menu(LinkWebActivity page, String label) {
        page.findViewById(R.id.iv_right_2).performClick();
        button(ShadowDialog.getLatestDialog(), label).performClick();
    }

    /**
     * Finds a child of dialog_more_row by its exact text; every child must be a TextView or the
     * cast fails. Called without a click, it only asserts that the button exists.
     */
    static View button(Dialog dialog, String label) {
        ViewGroup row = (ViewGroup) dialog.findViewById(R.id.dialog_more_row);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (label.equals(((TextView) row.getChildAt(i)).getText().toString())) return row.getChildAt(i);
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void appLinksReachTheirScreens() throws Exception {
        LinkWebActivity page = web(PAGE);
        String other = "http://www.app.example/news/2.html";
        UserInfo user = logIn("13912340003");
        // With a user logged in, the login link skips LoginActivity and opens the v page directly.
        link(page, "ybjk://login?v=" + enc(other));
        assertEquals(other, next(page, LinkWebActivity.class).getStringExtra("_URL"));
        // The title parameter is expected to come back decoded as the _TITLE extra.
        link(page, "ybjk://url?v=" + enc(other) + "&title=" + enc("标题"));
        Intent url = next(page, LinkWebActivity.class);
        assertEquals(other, url.getStringExtra("_URL"));
        assertEquals("标题", url.getStringExtra("_TITLE"));
        link(page, "ybjk://feedback?extra=web");
        assertEquals("web", next(page, FeedbackActivity.class).getStringExtra(FeedbackActivity.extraKey));
        link(page, "ybjk://toutiao?code=1&type=news");
        next(page, MainActivity.class);
        link(page, "ybjk://search?key=abc");
        // A search link is expected to start nothing.
        assertNull(shadowOf(page).getNextStartedActivity());
        link(page, "tel:02500000000");
        // A tel: link starts an intent with the same data.
        assertEquals("tel:02500000000", shadowOf(page).getNextStartedActivity().getDataString());

        // A share with model=url offers open-in-browser, refresh and copy; button() without a
        // click asserts that each one is present.
        link(page, "ybjk://share?model=url&title=T&url=" + enc(other));
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        button(ShadowDialog.getLatestDialog(), "浏览器中打开");
        button(ShadowDialog.getLatestDialog(), "刷新");
        button(ShadowDialog.getLatestDialog(), "复制").performClick();
        assertEquals(other, clip.getPrimaryClip().getItemAt(0).getText().toString());
        link(page, "appshare://share?login=y&model=adv&item=copyurl&url=" + enc("http://WWW.app.example/u/{sqh}"));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        button(share, "复制").performClick();
        assertEquals("http://www.app.example/u/" + user.getSQH(), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void loginLinkSignsInThenOpensThePage() throws Exception {
        LinkWebActivity page = web(PAGE);
        String other = "http://www.app.example/news/2.html";
        // No one is logged in this time, so the link opens LoginActivity first.
        link(page, "ybjk://login?v=" + enc(other));
        Activity login = follow(page);
        assertEquals(LoginActivity.class, login.getClass());
        // Once LoginTest's helpers have signed the number in, the login screen itself opens the
        // target page with the new user's headers.
        LoginTest.verify(login, LoginTest.toVerify(login, "13912340004"), "13912340004");
        assertPage(follow(login), other, UserManager.getCurrentUser());
    }

    /**
     * Takes the next started intent off the activity's shadow and checks its component; with no
     * intent pending, the null makes the call throw.
     */
    static Intent next(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the page as the app does and lets it finish loading. */
    static LinkWebActivity web(String url) {
        LinkWebActivity page = open(url);
        loaded(page, url);
        return page;
    }

    /**
     * Starts the activity as the app does, with _URL and OPERATION 1; no page events are sent, so
     * the page counts as not yet finished.
     */
    static LinkWebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkWebActivity.class);
        intent.putExtra("_URL", url);
        intent.putExtra("OPERATION", 1);
        return start(LinkWebActivity.class, intent);
    }

    /** What the browser engine reports for a loaded page; a javascript: load keeps the page's URL there. */
    static void loaded(LinkWebActivity page, String url) {
        client(page).onPageStarted(view(page), url, null);
        client(page).onPageFinished(view(page), url);
        // Sets the shadow's private originalUrl, so that WebView.getOriginalUrl() reports this
        // URL.
        ReflectionHelpers.setField(shadowOf(view(page)), "originalUrl", url);
    }

    /** A tap on a link in the page. */
    static void link(LinkWebActivity page, String url) {
        // The returned boolean is ignored; effects are read from the shadow or from started
        // intents.
        client(page).shouldOverrideUrlLoading(view(page), url);
    }

    static WebViewClient client(Activity page) {
        return shadowOf(view(page)).getWebViewClient();
    }

    static WebView view(Activity page) {
        return (WebView) page.findViewById(R.id.link_web_wv);
    }

    /** The window.success object the page's scripts call. */
    static LinkWebActivity bridge(LinkWebActivity page) {
        return (LinkWebActivity) shadowOf(view(page)).getJavascriptInterface("success");
    }
}
