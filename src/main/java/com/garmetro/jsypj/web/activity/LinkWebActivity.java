/*
 * Shows a web page inside the app in a WebView, with pull-to-refresh, a fading title bar, a bottom
 * bar and a more-menu for sharing, copying, refreshing and opening the page in a browser. The
 * start URL comes from intent extras or the launching URI. initData builds a header map with the
 * user's SQH values and app info, and those headers go only to the app's own domains. After each
 * page finishes, injected scripts read named meta tags and call back into this activity, exposed
 * to JavaScript as "success", to fill the share and title fields that the menu later reads. RxBus
 * events trigger reloads, bottom-bar changes and share callbacks, and a UserInfo event rebuilds
 * the headers and reloads.
 */
package com.garmetro.jsypj.web.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.bean.UserInfo;
import com.garmetro.jsypj.util.FileUtils2;
import com.garmetro.jsypj.util.AppUtils;
import com.garmetro.jsypj.util.UrlRouter;
import com.garmetro.jsypj.http.bean.SlideBean;
import com.garmetro.jsypj.image.activity.SlideImageActivity;
import com.garmetro.jsypj.image.activity.SlideImageMiniActivity;
import com.garmetro.jsypj.widget.MoreDialog;
import com.garmetro.jsypj.widget.ScrollWebView;
import com.garmetro.jsypj.widget.ptr.CustomCommonHeader;
import com.garmetro.jsypj.widget.ptr.LinkeWebHeadView;
import com.garmetro.mylibrary.log.RLog;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.utils.SecretUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomToast;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class LinkWebActivity extends BaseActivity {
    /**
     * Parallel to buttonLabels: the icon at index i belongs to the label at index i.
     * refreshMenuItems always clears and refills both together, so their sizes match when the
     * more-menu is built.
     */
    private List<Integer> buttonIcons = new ArrayList<>();
    private List<String> buttonLabels = new ArrayList<>();
    /**
     * Replaced by a fresh map in initData and on every UserInfo event. addHeaderAppInfo also
     * writes into it as new URLs load, so it must exist before that method is called.
     */
    private Map<String, String> headers;
    private TextView transformTitleView;
    private CoordinatorLayout contentLayout;
    private PtrFrameLayout ptrFrame;
    private ScrollWebView webView;
    private LinearLayout bottomLayout;
    private TextView bottomLeftView;
    private TextView bottomRightView;

    private ProgressBar progressBar;
    private ImageView secondLeftButton;
    private TextView rightTextView; // 菜单

    /**
     * Launch URL. onBackPressed compares the WebView's address against it to decide whether back
     * leaves the activity or steps back in history.
     */
    private String url;
    private String title;
    /**
     * Set only in onPageFinished and never to the error page, so it holds the last page that
     * finished loading. The retry button reloads this value.
     */
    private String currentUrl;  // 当前页面url
    private Dialog dialog;
    private FrameLayout videoContainer;

    private MoreDialog moreDialog;
    private Dialog bottomMoreDialog;
    private ValueCallback<Uri> fileChooserCallback;

    private int operation; //操作类型 1.分享，2.直接load

    private String webVtitle;
    private String shareTitle = "";
    private String shareIntro = "";
    private String shareImage = "";
    private String shareUrl = "";
    /**
     * Raw JSON handed over by the page through yb_share_data. While it is non-empty, the menu
     * takes every share field from it instead of the separate share fields. onPageStarted empties
     * it for each new page.
     */
    private String shareData;
    private String description = "";
    /**
     * Script text that is run as a javascript: URL when RxBus key 20011 arrives.
     */
    private String shareCallback = "";
    /**
     * When non-empty, a tap on the right icon is routed to handleUrl with this value instead of
     * opening the menu.
     */
    private String backAction;

    /**
     * A "#RRGGBB" string parsed by setNavAlpha. It is replaced by the bgColor extra and reset to
     * defaultNavColor when back steps through history.
     */
    private String navBgColor = "#000000";
    private boolean navHidden;
    private boolean navFadeEnabled = false;
    private String navFadeTag = "";
    private String defaultNavColor = "#20C9A7";
    private boolean bottomHidden;
    private Boolean isPortrait = true;
    private boolean launchedFromUri;
    /**
     * One-shot flag: onProgressChanged clears cache and history once at 100 percent, then resets
     * it.
     */
    private boolean clearCacheOnLoad = false;

    /**
     * Stays true except for operation 2. When false, loads from initData, refresh and retry go out
     * without the custom headers.
     */
    private boolean useHeaders;

    private RelativeLayout headerLayout;
    private RelativeLayout webContentLayout;
    private LinearLayout noWlanLayout;
    private RelativeLayout transformLayout;

    /**
     * Reads the "_ait" query parameter and maps it to the value sent in the app-info header. An
     * empty code becomes "nothing" and adds no header. The four known codes are kept as they are.
     * Any other code is recorded and sent as "free". For example, "?_ait=easy" sends "easy" and
     * "?_ait=zzz" sends "free". A URL without a code leaves any header written earlier unchanged.
     */
    private void addHeaderAppInfo(String url) {
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String code = null;
            try {
                // Uri.getQueryParameter throws for non-hierarchical URIs such as a "mailto:"
                // address. Catching it makes such a URI count as having no code.
                code = uri.getQueryParameter("_ait");
            } catch (Exception ex) {
                RLog.e(ex);
            }
            if (StringUtils.isEmpty(code)) {
                code = "nothing";
            } else if (code.equals("nothing") || code.equals("easy") || code.equals("base") || code.equals("adv")) {

            } else {
                // An unknown code is stored in AppVariables.historyList under the full URL before
                // it is replaced by "free".
                AppVariables.historyList.put(url, code);
                code = "free";
            }
            if (!"nothing".equals(code))
                headers.put("Garmetro-Appinfo", UrlRouter.buildEncodedParams(code, url));
        }
    }

    /**
     * The user's headers (SQH, SQHKEY, app info) go only to pages of the app's own domains; any other page gets none.
     */
    private Map<String, String> headersFor(String url) {
        // Uri.getHost returns null for URLs without an authority, and an empty url skips parsing
        // entirely. Both cases fall through to the empty map.
        String host = StringUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (host != null) {
            for (String domain : AppVariables.ownWebDomains) {
                // The leading dot is required for subdomain matches. With domain "a.com", the
                // hosts "a.com" and "m.a.com" match, while "evila.com" does not.
                if (host.equals(domain) || host.endsWith("." + domain)) {
                    // Returns the shared headers map itself, so later additions by
                    // addHeaderAppInfo are visible to it.
                    return headers;
                }
            }
        }
        // A fresh empty map makes loadUrl send no extra headers at all.
        return new HashMap<>();
    }

    // error page
    private final String errorUrl = "file:///android_asset/web/error.html";
    /**
     * Set to true on a load error and cleared by the retry and reload paths. While it is true,
     * onPageFinished does not swap the web content back into view.
     */
    private boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener and initData, because both use the views it looks
        // up. initData then starts the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_web2);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void initExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("_URL");
            title = bundle.getString("_TITLE");
            // Bundle.getInt returns 0 when the key is missing. With 0, neither the share button
            // setup (1) nor the dark icon set (2) applies.
            operation = bundle.getInt("OPERATION");
            bundle.getString("model", "");
            String bgColor = bundle.getString("bgColor");
            if (!StringUtils.isEmpty(bgColor)) {
                // A color given without a hash is prefixed, so "20C9A7" becomes "#20C9A7" and
                // Color.parseColor can read it.
                if (!bgColor.startsWith("#")) {
                    bgColor = "#" + bgColor;
                }
                navBgColor = bgColor;
            }
        }
        // Deep-link fallback: when the "_URL" extra is absent, the launching intent's data URI
        // becomes the start URL.
        if (!getIntent().hasExtra("_URL") && StringUtils.isEmpty(url)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                url = uri.toString();
                launchedFromUri = true;
            }
        }
    }

    @Override
    protected void initView() {
        RLog.d("initViews");
        // 标题
        titleView = (TextView) findViewById(R.id.tv_title);
        // The toolbar title starts hidden; the titles are filled later by setWebTitle.
        titleView.setVisibility(View.INVISIBLE);
        transformTitleView = (TextView) findViewById(R.id.tv_transform_title);
        // +更多
        leftIcon = (ImageView) findViewById(R.id.iv_left_1);
        rightIcon = (ImageView) findViewById(R.id.iv_right_2);

        contentLayout = (CoordinatorLayout) findViewById(R.id.detail_content);
        ptrFrame = (PtrFrameLayout) findViewById(R.id.store_house_ptr_frame);

        webView = (ScrollWebView) findViewById(R.id.link_web_wv);
        bottomLayout = (LinearLayout) findViewById(R.id.ly_bottom);
        bottomLeftView = (TextView) findViewById(R.id.tv_bottom_left);
        bottomRightView = (TextView) findViewById(R.id.tv_bottom_right);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        secondLeftButton = (ImageView) findViewById(R.id.iv_left_2);
        rightTextView = (TextView) findViewById(R.id.tv_right_1);
        dialog = new Dialog(this);
        videoContainer = (FrameLayout) findViewById(R.id.fl_video_view);

        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
        webContentLayout = (RelativeLayout) findViewById(R.id.rl_show_webView);
        noWlanLayout = (LinearLayout) findViewById(R.id.ly_no_wlan);
        transformLayout = (RelativeLayout) findViewById(R.id.transform_layout);

        // 配置WebView
        configWebSettings();
        // setupShareButton reads operation, so it depends on initExtra having filled that field
        // before initView runs.
        setupShareButton();

        LinkeWebHeadView headView = new LinkeWebHeadView(context);
        // 下拉刷新
        CustomCommonHeader header = new CustomCommonHeader(this);
        // Header padding is in pixels. After a refresh completes, the header takes 1500 ms to
        // close.
        header.setPadding(0, 40, 0, 40);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setDurationToCloseHeader(1500);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the content is already scrolled to the top, so an
                // ordinary upward scroll of the page is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (StringUtils.isEmpty(currentUrl)) {
                    headView.setHeadText(url);
                } else {
                    headView.setHeadText(currentUrl);
                }
                // Reloads whatever getCurrentUrl reports. onProgressChanged later ends the refresh
                // animation through refreshComplete.
                try {
                    if (useHeaders)
                        webView.loadUrl(getCurrentUrl(), headersFor(getCurrentUrl()));
                    else
                        webView.loadUrl(getCurrentUrl());
                } catch (Exception ex) {
                    RLog.e(ex);
                }

            }
        });
        // Horizontal swipes pass to the page instead of being taken as the start of a pull.
        ptrFrame.disableWhenHorizontalMove(true);
    }

    private String getCurrentUrl() {
        // Prefers the WebView's live address. While the error page is showing, it returns the last
        // finished page instead, so a refresh or share after a failure targets the page that
        // failed to load rather than the asset.
        String url = currentUrl;
        if (webView != null && !errorUrl.equals(webView.getUrl())) {
            url = webView.getUrl();
        }
        return url;
    }

    private String getTitleText() {
        return titleView.getText().toString();
    }

    private void configWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= 17) { // older WebViews expose every public method of the bridge to scripts
            // Exposes this activity to page scripts as window.success. From API 17 on, only
            // methods marked @JavascriptInterface are reachable. Every injected meta-reading
            // script calls through this object.
            webView.addJavascriptInterface(this, "success");
        }
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            // Pages loaded from file URLs may not read other files or cross origins.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setAllowFileAccess(false);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // An https page may not pull in http resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        // Downloads are not handled inside the WebView; FileDownloadListener passes them on.
        webView.setDownloadListener(new FileDownloadListener());

        String myUserAgent = " com.garmetro.app/1.0 (Garmetro) RBBrowser/1.0.1 " + AppVariables.PACKAGE_NAME + "/" + AppVariables.APP_VERSION_NAME + "/" + AppVariables.APP_VERSION_CODE + " cn.mnks.jkydt";
        String userAgent = webSettings.getUserAgentString();
        // The check on the prefix keeps it from stacking if the string already carries it.
        // Otherwise the result is the prefix, the stock agent and the app suffix with package
        // name, version name and version code.
        webSettings.setUserAgentString(userAgent.startsWith("MozillaMobile/10.17") ? userAgent : "MozillaMobile/10.17 " + userAgent + " " + myUserAgent);

        if (getIntent().getExtras() != null)
            getIntent().getExtras().clear();
    }

    private void setupShareButton() {
        // Only operation 1 gets the tap handler on the right text view.
        if (operation == 1) {  // share
            LinearLayout.LayoutParams loparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            loparams.setMargins(0, 0, 0, 0);
            loparams.gravity = Gravity.RIGHT;
            rightTextView.setLayoutParams(loparams);
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserManager.isLoggedIn();
                    // Rebuilds the menu lists first. The title then falls back from the
                    // page-supplied share title to the toolbar title, and finally to the current
                    // URL.
                    refreshMenuItems();
                    String url = getCurrentUrl();
                    if (StringUtils.isEmpty(shareTitle)) {
                        shareTitle = getTitleText();
                    }
                    if (StringUtils.isEmpty(shareTitle)) {
                        shareTitle = url;
                    }
                }
            });
        }
    }

    @Override
    protected void initListener() {
        // All these views share the activity's onClick, which dispatches on view id.
        findViewById(R.id.iv_transform_left).setOnClickListener(this);
        findViewById(R.id.iv_transform_right).setOnClickListener(this);
        bottomLeftView.setOnClickListener(this);
        bottomRightView.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        secondLeftButton.setOnClickListener(this);
        noWlanLayout.setOnClickListener(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // Hands the pending callback a null result and drops it, so a waiting chooser
                // request is always answered once and never twice.
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }
            }
        });

        webView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The fade runs only when it is enabled and the tag is not "d" in any letter case.
                if (!navFadeEnabled || "d".equalsIgnoreCase(navFadeTag))
                    return;
                int alpha = 0;
                // Maps scroll offset t to header alpha. t up to 5 gives 0, t of 400 gives
                // (400/800)*255 = 127 after truncation, and anything beyond 800 gives 255.
                if (t <= 5)
                    alpha = 0;
                else if (t <= 800)
                    alpha = (int) (((float) t / (float) 800) * 255);
                else
                    alpha = 255;
                setNavAlpha(alpha);
            }
        });
    }

    @Override
    protected void initData() {

        useHeaders = true;

        // Operation 2 switches to the dark icon set and turns the custom headers off.
        if (operation == 2) {
            leftIcon.setImageResource(R.drawable.ic_back_light_black);
            rightIcon.setImageResource(R.drawable.ic_more_light_black);
            secondLeftButton.setImageResource(R.drawable.ic_cancel_light_black);
            useHeaders = false;
        }

        // Missing credentials are sent as empty header values rather than leaving the headers out.
        String sqh = UserManager.getSqh() != null ? UserManager.getSqh() : "";
        String sqhKey = UserManager.getSqhKey() != null ? UserManager.getSqhKey() : "";

        headers = new HashMap<>();
        // Runs after the map is created and before the SQH entries, so the app-info header for the
        // start URL is already present for the first load.
        addHeaderAppInfo(url);
        headers.put("Garmetro-Appinfo-SQH", sqh);
        headers.put("Garmetro-Appinfo-SQHKEY", sqhKey);
        // The referer is built from the package name, not from any page.
        headers.put("referer", "http://" + AppVariables.PACKAGE_NAME + "/");

        // Both clients are attached before the first loadUrl, so start and finish callbacks fire
        // for the very first page as well.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);
        if (useHeaders)
            webView.loadUrl(url, headersFor(url));
        else
            webView.loadUrl(url);

        subscribeRxBus(new Action1() {
            @Override
            public void call(Object o) {
                handleRxBean((RxBean) o);
            }

            public void handleRxBean(RxBean rxBean) {
                RLog.d("Rx key = " + rxBean.getKey() + " value = " + rxBean.getValue());

                switch (rxBean.getKey()) {
                    // Runs the page-supplied callback script, if any.
                    case 20011:
                        if (!StringUtils.isEmpty(shareCallback))
                            webView.loadUrl("javascript:" + shareCallback);
                        break;
                    // "hide" hides the bottom bar and records that with bottomHidden, which
                    // onBackPressed later uses to restore it. Any other value shows the bar.
                    case 20004:
                        String bottom = (String) rxBean.getValue();
                        if ("hide".equals(bottom)) {
                            bottomLayout.setVisibility(View.GONE);
                            bottomHidden = true;
                            break;
                        }
                        bottomLayout.setVisibility(View.VISIBLE);
                        break;
                    // Opens the posted string as a URI with ACTION_VIEW.
                    case 20005: {
                        Uri uri = Uri.parse((String) rxBean.getValue());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivityWithAnim(intent);
                        break;
                    }
                    case 30003:
                        String params = (String) rxBean.getValue();
                        try {
                            Intent intent = Intent.parseUri(params, Intent.URI_INTENT_SCHEME);
                            Uri data = intent.getData();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Full reload: clears history, cache and form data, refreshes the app-info
                    // header for the current URL, then reloads. The menu's refresh entry posts
                    // this key.
                    case 30001:
                        loadFailed = false;
                        webView.clearHistory();
                        webView.clearCache(true);
                        webView.clearFormData();
                        if (useHeaders) {
                            addHeaderAppInfo(getCurrentUrl());
                            webView.loadUrl(getCurrentUrl(), headersFor(getCurrentUrl()));
                        } else
                            webView.loadUrl(getCurrentUrl());
                        break;
                    default:
                        break;
                }
            }
        });

        // Runs when a UserInfo object is posted. The headers are rebuilt with the current SQH
        // values and a page is loaded again.
        Subscription subscription = RxBus.getDefault()
                .toObserverable(UserInfo.class)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleUserInfo((UserInfo) o);
                    }

                    public void handleUserInfo(UserInfo userInfo) {
                        // Reloads the page the menu recorded in pendingReloadUrl. If there is
                        // none, it falls back to the launch "_URL" extra.
                        String reload = AppVariables.pendingReloadUrl;
                        String url = getIntent().getStringExtra("_URL");
                        // The cache is cleared once the reload completes, unless skipCacheClear is
                        // set. That flag is consumed here, so it suppresses only one clearing.
                        clearCacheOnLoad = true;
                        if (AppVariables.skipCacheClear) {
                            AppVariables.skipCacheClear = false;
                            clearCacheOnLoad = false;
                        }
                        if (StringUtils.isEmpty(reload)) {
                            reload = url;
                        }
                        String sqh = UserManager.getSqh() != null ? UserManager.getSqh() : "";
                        String sqhKey = UserManager.getSqhKey() != null ? UserManager.getSqhKey() : "";

                        // A new map replaces the old one, so app-info values from earlier URLs are
                        // dropped before the reload URL's code is added.
                        headers = new HashMap<>();
                        addHeaderAppInfo(reload);
                        headers.put("Garmetro-Appinfo-SQH", sqh);
                        headers.put("Garmetro-Appinfo-SQHKEY", sqhKey);
                        headers.put("referer", "http://" + AppVariables.PACKAGE_NAME + "/");
                        loadFailed = false;
                        if (useHeaders)
                            webView.loadUrl(reload, headersFor(reload));
                        else
                            webView.loadUrl(reload);
                        // Both pending fields are cleared, so the next UserInfo event falls back
                        // to the launch URL unless the menu records a page again.
                        AppVariables.pendingReloadUrl = null;
                        AppVariables.pendingReloadExtra = null;
                    }
                });
        // The subscription is kept in the base class's subscriptions list.
        subscriptions.add(subscription);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_1:
                onBackPressed();
                break;
            case R.id.iv_left_2:
                finishWithSlideOut();
                break;
            case R.id.iv_right_2:
                // A page-defined back action takes precedence over the menu.
                if (!StringUtils.isEmpty(backAction)) {
                    handleUrl(backAction);
                    return;
                }
                Map<String, String> shareParams = new HashMap<>();
                // Without shareData, each empty share field gets a fallback: the intro from the
                // description meta, the URL from the current page, the image from a file path
                // under the app's data directory, and the title from the toolbar and then the URL.
                // The fallbacks are written into the fields, so they persist until onPageFinished
                // resets them.
                if (StringUtils.isEmpty(shareData)) {
                    if (StringUtils.isEmpty(shareIntro)) {
                        shareIntro = description;
                    }
                    shareParams.put("share_text", StringUtils.toStr(shareIntro));
                    if (StringUtils.isEmpty(shareUrl)) {
                        shareUrl = getCurrentUrl();
                    }
                    shareParams.put("share_url", StringUtils.toStr(shareUrl));
                    if (StringUtils.isEmpty(shareImage)) {
                        shareImage = FileUtils2.getDataDir(context) + AppVariables.shareImagePath;
                    }
                    shareParams.put("share_image_url", StringUtils.toStr(shareImage));
                    if (StringUtils.isEmpty(shareTitle)) {
                        shareTitle = getTitleText();
                    }
                    if (StringUtils.isEmpty(shareTitle)) {
                        shareTitle = shareUrl;
                    }
                    shareParams.put("share_title", StringUtils.toStr(shareTitle));
                } else {
                    // Maps the page's JSON keys onto the dialog's parameter names. For example,
                    // "share_img" becomes "share_image_url" and "share_dataurl" becomes
                    // "SHARE_TYPE_URL".
                    JsonObject shareObject = JsonUtils.fromJson(shareData, JsonObject.class);
                    shareParams.put("share_text", JsonUtils.getString(shareObject, "share_intro"));
                    shareParams.put("share_url", JsonUtils.getString(shareObject, "share_url"));
                    shareParams.put("share_image_url", JsonUtils.getString(shareObject, "share_img"));
                    shareParams.put("share_title", JsonUtils.getString(shareObject, "share_title"));
                    shareParams.put("share_type", JsonUtils.getString(shareObject, "share_type"));
                    shareParams.put("SHARE_TYPE_URL", JsonUtils.getString(shareObject, "share_dataurl"));
                }

                // Dismisses any dialog still open, so only one menu is on screen at a time.
                if (moreDialog != null && moreDialog.isShowing())
                    moreDialog.dismiss();
                List<Map<String, Object>> buttons = new ArrayList();
                // One entry per label, built from the parallel lists. The listener captures the
                // index in order to look the label up again when it is tapped.
                for (int i = 0; i < buttonIcons.size(); i++) {
                    Map<String, Object> button = new HashMap<>();
                    button.put("buttonName", buttonLabels.get(i));
                    button.put("buttonDrawable", buttonIcons.get(i));
                    final int index = i;
                    button.put("onClickListener", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (moreDialog != null)
                                moreDialog.dismiss();

                            String url = getCurrentUrl();
                            // Any menu tap records the current page, so a later UserInfo event
                            // reloads it instead of the launch URL.
                            AppVariables.pendingReloadUrl = url;
                            if (StringUtils.isEmpty(shareTitle)) {
                                shareTitle = url;
                            }
                            // Actions are chosen by label text, so these strings must match those
                            // added in refreshMenuItems exactly.
                            if ("复制链接".equals(buttonLabels.get(index))) {
                                if (!StringUtils.isEmpty(url)) {
                                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setPrimaryClip(ClipData.newPlainText(null, url));
                                    CustomToast.getInstance(context).showToast("内容复制成功");
                                }
                            } else if ("刷新".equals(buttonLabels.get(index))) {
                                // The refresh is posted to the bus rather than done directly; the
                                // RxBus subscriber handles key 30001.
                                RxBus.getDefault().post(RxBean.instance(30001, null));
                            } else if ("浏览器中打开".equals(buttonLabels.get(index)) && !StringUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                context.startActivity(intent);
                            }
                            refreshMenuItems();
                        }
                    });
                    buttons.add(button);
                }
                moreDialog = new MoreDialog(context, shareParams, buttons);
                moreDialog.show();
                break;
            // Retry from the error screen. It reloads currentUrl, the last page that finished,
            // after clearing the state the failed load left behind.
            case R.id.ly_no_wlan:
                loadFailed = false;
                webView.clearHistory();
                webView.clearCache(true);
                webView.clearFormData();
                if (useHeaders)
                    webView.loadUrl(currentUrl, headersFor(currentUrl));
                else
                    webView.loadUrl(currentUrl);
                break;
            case R.id.tv_bottom_right:
                if (bottomMoreDialog != null && bottomMoreDialog.isShowing()) {
                    bottomMoreDialog.dismiss();
                }
                Map<String, String> params = new HashMap<>();
                // The bottom menu is opened with no share parameters and no buttons.
                bottomMoreDialog = new MoreDialog(context, params, null);
                bottomMoreDialog.show();
                break;
            case 30001:
                loadFailed = false;
                webView.clearHistory();
                webView.clearCache(true);
                webView.clearFormData();
                if (useHeaders) {
                    addHeaderAppInfo(getCurrentUrl());
                    webView.loadUrl(getCurrentUrl(), headersFor(getCurrentUrl()));
                } else
                    webView.loadUrl(getCurrentUrl());
                break;
        }
    }

    private boolean handleUrl(String url) {
        // All navigations go through UrlRouter.normalizeUrl first. A true return tells the WebView
        // the request was handled and it must not load the URL itself.
        url = UrlRouter.normalizeUrl(url);
        // Web addresses are loaded in place, with the app-info header refreshed for the new URL
        // and the headers filtered by headersFor.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            addHeaderAppInfo(url);
            webView.loadUrl(url, headersFor(url));
            return true;
        } else if (UrlRouter.isAppScheme(url)) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                UrlRouter.handleSchemeIntent(context, intent);
            } catch (URISyntaxException ex) {
                return false;
            }
            return true;
        } else if (url.startsWith("appshare://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                UrlRouter.handleShareIntent(this, intent);
            } catch (URISyntaxException ex) {
                return false;
            }
            return true;
        } else {
            // Any other scheme opens outside the app. If no activity accepts it, startActivity
            // throws, and the method returns false.
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Rebuilds both menu lists from scratch, so repeated calls never duplicate entries.
     */
    private void refreshMenuItems() {
        buttonLabels.clear();
        buttonIcons.clear();
        if (operation == 1 && webView != null) {
            String url = getCurrentUrl();
            SecretUtils.MD5(url + AppVariables.PACKAGE_NAME + StringUtils.toInt(UserManager.getSqh())).toLowerCase();
        }
        // The labels and icons are added in the same order: copy, refresh, open in browser.
        buttonLabels.add("复制链接");
        buttonLabels.add("刷新");
        buttonLabels.add("浏览器中打开");
        buttonIcons.add(R.drawable.share_o_copy);
        buttonIcons.add(R.drawable.share_o_refresh);
        buttonIcons.add(R.drawable.share_o_ie_a);
    }

    /**
     * Created with the activity, but it only touches views inside its callbacks, which run after
     * initView.
     */
    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // 网页请求定位时由用户决定是否允许
            new android.app.AlertDialog.Builder(context).setMessage(origin + " 请求获取您的位置").setCancelable(false)
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    }).show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView wv, int progress) {
            // Every progress update ends a pending pull-to-refresh, so the header closes once
            // loading begins.
            ptrFrame.refreshComplete();
            // Above 90 percent, the bar is hidden after 300 ms. At or below 90 it is shown again
            // if it was hidden. For example, 95 schedules the hide, and a following 40 for a new
            // page brings the bar back.
            if (progress > 90) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 300);
            } else if (progressBar.getVisibility() == View.INVISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }

            progressBar.setProgress(progress);
            super.onProgressChanged(wv, progress);
            // At 100 percent, the one-shot clearing requested by a UserInfo reload takes place,
            // and the flag is reset.
            if (progress == 100) {
                if (clearCacheOnLoad) {
                    if (webView != null) {
                        webView.clearCache(true);
                        webView.clearHistory();
                    }
                    clearCacheOnLoad = false;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Builds a top-to-bottom gradient: the top is navBgColor at full opacity, and the bottom is
     * the same color with the given alpha. An unparseable color falls back to black. With alpha 0,
     * the header fades from solid color to transparent.
     */
    private void setNavAlpha(int alpha) {
        int mainColor = 0;
        try {
            mainColor = Color.parseColor(navBgColor);
        } catch (Exception ex) {
            mainColor = Color.parseColor("#000000");
        }
        int[] colors = new int[2];
        colors[0] = mainColor;
        colors[1] = Color.argb(alpha, Color.red(mainColor), Color.green(mainColor), Color.blue(mainColor));
        GradientDrawable bgColor = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        transformLayout.setBackgroundDrawable(bgColor);
    }

    WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Navigating to a URL that ends in ".apk" closes this screen.
            if (url.endsWith(".apk")) {
                finish();
            } else {
                RLog.d("onPageStarted" + url);
                rightIcon.setVisibility(View.GONE);
                // The previous page's share JSON is dropped so it is not reused on the new page.
                // The right icon stays hidden until the page finishes.
                shareData = "";
                // The bottom bar is shown only for pages under one fixed URL prefix.
                if (url.startsWith("http://hd.portal.example/coachmp/sqh_")) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            // File pages, which include the error page, get no menu icon.
            if (StringUtils.toStr(url).startsWith("file://")) {
                rightIcon.setVisibility(View.GONE);
            } else {
                rightIcon.setVisibility(View.VISIBLE);
            }
            if (!errorUrl.equals(url)) {
                currentUrl = url;
            }
            // All page-supplied values are reset before the meta tags are read again. When a meta
            // tag is missing, querySelector returns null and the script stops with an error before
            // calling back, so that field stays empty.
            shareTitle = "";
            shareIntro = "";
            shareImage = "";
            shareUrl = "";
            description = "";
            shareCallback = "";
            backAction = "";
            injectMetaCallback("getpos", "OnGetContentData");
            injectMetaCallback("yb_share_title", "getShareTitle");
            injectMetaCallback("yb_share_intro", "getShareIntro");
            injectMetaCallback("yb_share_img", "getShareImg");
            injectMetaCallback("yb_share_url", "getShareUrl");
            injectMetaCallback("description", "getDescription");
            injectMetaCallback("yb_share_callback", "getShareCallback");
            injectMetaCallback("yb_rightItem", "getRightItem");
            injectMetaCallback("yb_back_action", "getBackAction");
            injectMetaCallback("yb_nav_backColor", "getNavBgColor");
            injectMetaCallback("yb_nav_backImage", "getNavBgImg");
            injectMetaCallback("yb_status_style", "getStatusStyle");
            injectMetaCallback("yb_back_style", "getBackBtnStyle");
            injectMetaCallback("yb_nav_titleColor", "getNavTitleColor");
            injectMetaCallback("yb_nav_hidden", "getNavHidden");
            injectMetaCallback("yb_page_bgColor", "getPageBgColor");

            // Passes document.title back through the bridge to setWebTitle.
            webView.loadUrl("javascript:window.success.setWebTitle(document.title);");
            rightIcon.setEnabled(true);
            super.onPageFinished(view, url);
            // After a failed load, the error screen stays up even though the error page itself
            // finishes.
            if (!loadFailed) {
                if (!errorUrl.equals(url)) {
                    noWlanLayout.setVisibility(View.GONE);
                    webContentLayout.setVisibility(View.VISIBLE);
                }
            }
            progressBar.setVisibility(View.INVISIBLE);
            rightTextView.setEnabled(true);
            // Rebuilds the menu lists so they are ready for the next tap on the right icon.
            refreshMenuItems();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // All link navigation inside the page is decided by handleUrl.
            return handleUrl(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Shows the bundled error page in the WebView and swaps the content area for the retry
            // layout.
            webView.loadUrl(errorUrl);
            webContentLayout.setVisibility(View.GONE);
            noWlanLayout.setVisibility(View.VISIBLE);
            loadFailed = true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling refuses a page whose certificate fails validation, so it never loads.
            sslErrorHandler.cancel();
        }
    };

    @Override
    public void onBackPressed() {
        // Asks the RxBus subscriber to show the bottom bar again if a page had hidden it.
        if (bottomHidden) {
            RxBus.getDefault().post(RxBean.instance(20004, "visible"));
            bottomHidden = false;
        }
        RLog.d("the Url is " + url + "\n the current url is " + currentUrl);
        if (webView.canGoBack() && (!webView.getUrl().startsWith(url))) {
            secondLeftButton.setVisibility(View.VISIBLE);
            // Going back must not wipe the cache or history as a pending UserInfo reload would.
            clearCacheOnLoad = false;
            webView.goBack();
            // Going back resets the toolbar to the default color, since a page may have changed
            // navBgColor.
            if (!StringUtils.isEmpty(defaultNavColor)) {
                navBgColor = defaultNavColor.toString();
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                toolbar.setBackgroundColor(Color.parseColor(navBgColor));
            }
        } else {
            finishWithSlideOut();
        }
    }

    @JavascriptInterface
    public void setWebTitle(final String webTitle) {
        // Bridge methods are called off the main thread, so the view updates are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(webTitle)) {
                    titleView.setText(webTitle);
                    transformTitleView.setText(webTitle);
                }
                // webVtitle is reset, and the page is asked for its yb_vtitle meta. When webVtitle
                // is set, it replaces the toolbar title.
                webVtitle = "";
                injectMetaCallback("yb_vtitle", "getWebVtitle");
                if (!StringUtils.isEmpty(webVtitle)) {
                    titleView.setText(webVtitle);
                    transformTitleView.setText(title);
                }

                // When the title reads "error.html", both titles are blanked so the error page
                // shows no title.
                if ("error.html".equals(titleView.getText().toString())) {
                    titleView.setText("");
                    transformTitleView.setText("");
                }

            }
        });
    }

    /**
     * Each download is handed to another app as an ACTION_VIEW intent on its URL.
     */
    private class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // The field is set to null after destroy, so later callbacks that check for null, such as
        // injectMetaCallback and onProgressChanged, skip the dead WebView.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void injectMetaCallback(String metaName, String callback) {
        if (webView != null) {
            // Builds a script that passes one meta tag's content to a bridge method. For metaName
            // "description" and callback "getDescription", the script calls
            // window.success.getDescription with the content of meta[name="description"].
            webView.loadUrl("javascript:window.success." + callback + "(document.querySelector('meta[name=\"" + metaName + "\"]').getAttribute('content'));");
        }
    }

    /**
     * navHidden overrides the request, so a page that hid the navigation keeps it hidden even in
     * portrait.
     */
    private void setNavVisible(boolean visible) {
        if (navHidden) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        RLog.d("=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        // Landscape hides the header; portrait shows it again through setNavVisible.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RLog.d("   现在是横屏" + 1);
            setNavVisible(false);
            isPortrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RLog.d("   现在是竖屏" + 1);
            setNavVisible(true);
            isPortrait = true;
        }
    }

    @JavascriptInterface
    public void YBSlide(String title, String urls, String initialImg, String shareUrl) {
        if (!StringUtils.isEmpty(urls)) {
            String[] imgs = null;
            String[] intros = null;
            if (urls.contains("{")) {
                List<SlideBean> images = AppUtils.fromJsonList(urls, new TypeToken<ArrayList<SlideBean>>() {
                });
                imgs = new String[images.size()];
                intros = new String[images.size()];
                for (int i = 0; i < images.size(); i++) {
                    imgs[i] = images.get(i).getImg();
                    intros[i] = images.get(i).getIntro();
                }
            } else if (urls.contains("|")) {
                imgs = urls.split("\\|");
            } else {
                imgs = new String[1];
                imgs[0] = urls;
            }
            int index = 0;
            if (!StringUtils.isEmpty(initialImg)) {
                int position = -1;
                // The last image equal to initialImg sets the start index. If none matches, the
                // slideshow opens at 0.
                for (int i = 0; i < imgs.length; i++) {
                    if (TextUtils.equals(imgs[i], initialImg)) {
                        position = i;
                    }
                }
                if (position >= 0)
                    index = position;
            }
            Intent intent = new Intent(context, SlideImageActivity.class);
            intent.putExtra("image_urls", imgs);
            intent.putExtra("image_intros", intros);
            intent.putExtra("image_index", index);
            intent.putExtra("image_title", title);
            intent.putExtra("image_share", shareUrl);
            // The page address is passed for sharing only when it is a web address.
            if (currentUrl != null && currentUrl.startsWith("http")) {
                intent.putExtra("share_url", currentUrl);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    @JavascriptInterface
    public void YBSlideMini(String title, String urls, String initialImg, String shareUrl) {
        if (!StringUtils.isEmpty(urls)) {
            String[] imgs = null;
            // A JSON list of strings is parsed only when the text contains a brace. Otherwise the
            // pipe-separated and single-URL forms apply as in YBSlide.
            if (urls.contains("{")) {
                List<String> images = AppUtils.fromJsonList(urls, new TypeToken<ArrayList<String>>() {
                });
                imgs = new String[images.size()];
                for (int i = 0; i < images.size(); i++) {
                    imgs[i] = images.get(i);
                }
            } else if (urls.contains("|")) {
                imgs = urls.split("\\|");
            } else {
                imgs = new String[1];
                imgs[0] = urls;
            }
            int index = 0;
            if (!StringUtils.isEmpty(initialImg)) {
                int position = -1;
                for (int i = 0; i < imgs.length; i++) {
                    if (TextUtils.equals(imgs[i], initialImg)) {
                        position = i;
                    }
                }
                if (position >= 0)
                    index = position;
            }
            Intent intent = new Intent(context, SlideImageMiniActivity.class);
            intent.putExtra("image_urls", imgs);
            intent.putExtra("image_index", index);
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    @JavascriptInterface
    public void getBackBtnStyle(final String styleStr) {
        // "0" tints the back icon black and "1" tints it white; any other value leaves it
        // unchanged.
        if (!StringUtils.isEmpty(styleStr)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int color = 0;
                    if (styleStr.equals("0")) {
                        color = R.color.black;
                        tintImage(leftIcon, color);
                    } else if (styleStr.equals("1")) {
                        color = R.color.white;
                        tintImage(leftIcon, color);
                    }
                }
            });
        }
    }

    /**
     * Tinting needs Lollipop or newer. On older versions the icon keeps its own colors.
     */
    private void tintImage(ImageView image, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, color)));
        }
    }

    @JavascriptInterface
    public void getWebVtitle(String vtitle) {
        // Set from a page script, on the bridge thread. setWebTitle reads it on the UI thread.
        this.webVtitle = vtitle;
    }

    @JavascriptInterface
    public void yb_getWebVtitle(String vtitle) {
        this.webVtitle = vtitle;
    }

    @JavascriptInterface
    public void getShareTitle(String shareTitle) {
        // Empty values are ignored, so a fallback written earlier is kept.
        if (!StringUtils.isEmpty(shareTitle))
            this.shareTitle = shareTitle;
    }

    @JavascriptInterface
    public void yb_getShareTitle(String shareTitle) {
        if (!StringUtils.isEmpty(shareTitle))
            this.shareTitle = shareTitle;
    }

    @JavascriptInterface
    public void getShareIntro(String shareIntro) {
        // Empty values are ignored, so a fallback from the description is still possible.
        if (!StringUtils.isEmpty(shareIntro))
            this.shareIntro = shareIntro;
    }

    @JavascriptInterface
    public void yb_getShareIntro(String shareIntro) {
        if (!StringUtils.isEmpty(shareIntro))
            this.shareIntro = shareIntro;
    }

    @JavascriptInterface
    public void getDescription(String description) {
        // Accepted as is, even when empty. The menu uses it as the intro when shareIntro is empty.
        this.description = description;
    }

    @JavascriptInterface
    public void yb_getDescription(String description) {
        this.description = description;
    }

    @JavascriptInterface
    public void getShareCallback(String shareCallback) {
        // Stored without checks; RxBus key 20011 later runs it as script.
        this.shareCallback = shareCallback;
    }

    @JavascriptInterface
    public void yb_getShareCallback(String shareCallback) {
        this.shareCallback = shareCallback;
    }

    @JavascriptInterface
    public void getShareImg(String shareImg) {
        // Stored as is. The menu replaces an empty value with the image path under the data
        // directory.
        this.shareImage = shareImg;
    }

    @JavascriptInterface
    public void yb_getShareImg(String shareImg) {
        this.shareImage = shareImg;
    }

    @JavascriptInterface
    public void getShareUrl(String shareUrl) {
        // Stored as is. The menu replaces an empty value with the current page URL.
        this.shareUrl = shareUrl;
    }

    @JavascriptInterface
    public void yb_getShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @JavascriptInterface
    public void yb_share() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Acts as a tap on the right icon, which opens the share menu or runs
                    // backAction. It is posted to the UI thread because bridge calls arrive on
                    // another thread.
                    rightIcon.performClick();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public void yb_share_data(String extra) {
        // The JSON is kept raw and parsed only when the menu opens. onPageStarted clears it on
        // each navigation.
        this.shareData = extra;
    }
}
