/*
 * Resolves the app's routing and request helpers: it turns area codes into an AreaBean, builds a
 * Base64 device and user parameter blob, and opens links as in-app web pages, app-scheme actions
 * or external views. openUrlWithTitle normalizes a link and either starts LinkWebActivity or
 * parses it into an Intent for handleSchemeIntent, which dispatches on the lower-cased URI host.
 * handleSchemeIntent and handleShareIntent both build a MoreDialog of share buttons and share the
 * single static shareDialog, dismissing any open one before showing a new one. Everything is
 * static and reads shared state from AppVariables, UserManager and SQLiteManager.
 */
package com.garmetro.jsypj.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.MainActivity;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.GarmetroApplication;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.bean.AreaBean;
import com.garmetro.jsypj.bean.UserInfo;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.db.SQLiteManager;
import com.garmetro.jsypj.greendao.PCA;
import com.garmetro.jsypj.login.activity.LoginActivity;
import com.garmetro.jsypj.my.activity.FeedbackActivity;
import com.garmetro.jsypj.web.activity.LinkWebActivity;
import com.garmetro.jsypj.widget.MoreDialog;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.AppToolUtils;
import com.garmetro.mylibrary.utils.SecretUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomToast;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

public class UrlRouter {

    /**
     * Returns null for an empty code, a missing row or a row with an empty PCAs value. Otherwise
     * PCAs holds the dash-separated chain of ancestor codes, and its length decides which of
     * province, city and area are filled. For example, PCAs "A-B" with A outside the six listed
     * codes takes the province from row A and the city from the row itself, and leaves the area
     * unset.
     */
    public static AreaBean loadAreaBean(String pcaAreaCode) {
        if (StringUtils.isEmpty(pcaAreaCode)) {
            return null;
        }
        PCA pca = null;

        // A purely numeric argument is treated as an area code. Any other text is looked up
        // through the row's URL field.
        if (StringUtils.isInt(pcaAreaCode)) {
            pca = SQLiteManager.instance().getPCA(pcaAreaCode);
        } else {
            pca = SQLiteManager.instance().getPCAByUrl(pcaAreaCode);
        }
        if (pca == null) {
            return null;
        }
        if (StringUtils.isEmpty(pca.getPCAs())) {
            return null;
        }
        AreaBean mAreaBean = new AreaBean();
        String[] strings = pca.getPCAs().split("-");
        // A one-element chain means the row itself is a province.
        if (strings.length == 1) {
            mAreaBean.setProvinceName(pca.getDiquName());
            mAreaBean.setProvinceCode(StringUtils.toStr(pca.getPCA()));
            mAreaBean.setProvinceUrl(pca.getURL());
            // For these six codes the same row also fills the city slot, so the city is never left
            // empty for them.
            if (strings[0].equals("11") || strings[0].equals("12") || strings[0].equals("31") || strings[0].equals("50") || strings[0].equals("81") || strings[0].equals("82")) {
                mAreaBean.setCityName(pca.getDiquName());
                mAreaBean.setCityCode(StringUtils.toStr(pca.getPCA()));
                mAreaBean.setCityUrl(pca.getURL());
            }
        } else if (strings.length == 2) {
            PCA pca1 = SQLiteManager.instance().getPCA(strings[0]);
            if (pca1 != null) {
                mAreaBean.setProvinceName(pca1.getDiquName());
                mAreaBean.setProvinceCode(StringUtils.toStr(pca1.getPCA()));
                mAreaBean.setProvinceUrl(pca1.getURL());
            }
            // 编码11、12、31、50、81、82：市级使用省级数据，下一级作为区县
            if (strings[0].equals("11") || strings[0].equals("12") || strings[0].equals("31") || strings[0].equals("50") || strings[0].equals("81") || strings[0].equals("82")) {
                if (pca1!=null){
                    mAreaBean.setCityName(pca1.getDiquName());
                    mAreaBean.setCityCode(StringUtils.toStr(pca1.getPCA()));
                    mAreaBean.setCityUrl(pca1.getURL());
                }
                // The city slot already holds the province row here, so the looked-up row moves
                // down one level and becomes the area.
                mAreaBean.setAreaName(pca.getDiquName());
                mAreaBean.setAreaCode(StringUtils.toStr(pca.getPCA()));
                mAreaBean.setAreaUrl(pca.getURL());
            } else {
                mAreaBean.setCityName(pca.getDiquName());
                mAreaBean.setCityCode(StringUtils.toStr(pca.getPCA()));
                mAreaBean.setCityUrl(pca.getURL());
            }
        } else if (strings.length == 3) {
            PCA pca1 = SQLiteManager.instance().getPCA(strings[0]);
            if (pca1 != null) {
                mAreaBean.setProvinceName(pca1.getDiquName());
                mAreaBean.setProvinceCode(StringUtils.toStr(pca1.getPCA()));
                mAreaBean.setProvinceUrl(pca1.getURL());
            }
            // 编码11、12、31、50、81、82：市级使用省级数据，下一级作为区县
            if (strings[0].equals("11") || strings[0].equals("12") || strings[0].equals("31") || strings[0].equals("50") || strings[0].equals("81") || strings[0].equals("82")) {
                if (pca1!=null){
                    mAreaBean.setCityName(pca1.getDiquName());
                    mAreaBean.setCityCode(StringUtils.toStr(pca1.getPCA()));
                    mAreaBean.setCityUrl(pca1.getURL());
                }
                // For the six listed codes, the second code's row becomes the area, because the
                // city slot is already taken by the province row.
                pca1 = SQLiteManager.instance().getPCA(strings[1]);
                if (pca1 != null) {
                    mAreaBean.setAreaName(pca1.getDiquName());
                    mAreaBean.setAreaCode(StringUtils.toStr(pca1.getPCA()));
                    mAreaBean.setAreaUrl(pca1.getURL());
                }
            } else {
                pca1 = SQLiteManager.instance().getPCA(strings[1]);
                if (pca1 != null) {
                    mAreaBean.setCityName(pca1.getDiquName());
                    mAreaBean.setCityCode(StringUtils.toStr(pca1.getPCA()));
                    mAreaBean.setCityUrl(pca1.getURL());
                }

                // The looked-up row itself is the deepest level, so it fills the area.
                mAreaBean.setAreaName(pca.getDiquName());
                mAreaBean.setAreaCode(StringUtils.toStr(pca.getPCA()));
                mAreaBean.setAreaUrl(pca.getURL());
            }
        }
        // A chain longer than three elements falls through every branch and returns a bean with no
        // fields set.
        return mAreaBean;
    }

    public static boolean isResultSuccess(JsonObject jsonObject) {

        // True only when "result" exists, is not JSON null, and its string form is exactly
        // "success". Case matters, so "SUCCESS" is false.
        return jsonObject != null && jsonObject.has("result") && !jsonObject.get("result").isJsonNull() && TextUtils.equals("success", jsonObject.get("result").getAsString());
    }

    public static boolean isAppScheme(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        // Both the prefix form and the normalized form count as app links, so a link is recognized
        // before or after normalizeUrl runs.
        return url.startsWith(AppVariables.schemePrefix) || url.startsWith(AppVariables.schemeUrl);
    }

    /**
     * An empty model makes buildEncodedParams fall back to the model cached for this urlancode.
     */
    public static String getEncodedParams(String urlancode) {
        return buildEncodedParams("", urlancode);
    }

    /**
     * Collects device, network and user fields into a map, serializes it with AppUtils.toJson2 and
     * returns the UTF-8 bytes Base64-encoded. The model decides how much goes in: "easy" adds four
     * fields, "base" adds display and profile fields, and "adv" and "free" add device, channel,
     * carrier and account fields as well. "free" then keeps only the keys listed for this
     * urlancode.
     */
    public static String buildEncodedParams(String model, String urlancode) {
        String brand = android.os.Build.BRAND;
        String systemVersion = Build.VERSION.RELEASE;
        String UDID = AppUtils.getDeviceId(GarmetroApplication.getApplication());
        String deviceName = android.os.Build.MODEL;

        TelephonyManager tm = (TelephonyManager) GarmetroApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        @SuppressLint("MissingPermission")
        String imsi = "";
        // Without READ_PHONE_STATE the IMSI stays empty, so no prefix matches and the carrier
        // stays "0".
        if (PermissionUtils.hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
            imsi = tm.getSubscriberId();
        }
        // Several IMSI prefixes collapse onto one carrier code. Unknown prefixes, a null IMSI and
        // a missing permission all leave "0".
        String carrier = "0";
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                carrier = "46000";  //中国移动
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                carrier = "46001";  //中国联通
            } else if (imsi.startsWith("46003")) {
                carrier = "46003";  //中国电信
            }
        }
        String appName = GarmetroApplication.getApplication().getString(R.string.app_name);
        String versionCode = AppVariables.APP_VERSION_CODE;
        String packageName = AppVariables.PACKAGE_NAME;

        String sqh = "";
        String key = "";
        String userName = "";
        String userNameKEY = "";
        String nickName = "";
        String sex = "";
        String age = "";
        String photo = "";
        String realName = "";
        String mobileTel = "";
        // Without a logged-in user every account field stays an empty string.
        if (UserManager.isLoggedIn()) {
            UserInfo userInfo = UserManager.getCurrentUser();
            sqh = userInfo.getSQH();
            key = userInfo.getSQHKEY();
            userName = userInfo.getUserName();
            userNameKEY = userInfo.getUserNameKEY();
            nickName = userInfo.getNickName();
            sex = userInfo.getSex();
            photo = userInfo.getPhoto();
            realName = userInfo.getRealName();
            mobileTel = userInfo.getMobileTel();
            // The birthday is parsed as yyyy-MM-dd and turned into an age string.
            age = DateUtils.getAge(DateUtils.parseDateQuietly(userInfo.getBirthDay(), "yyyy-MM-dd")) + "";
        }

        String networkType = AppToolUtils.GetNetworkType();

        Map<String, String> map = new HashMap<>();
        String model_ = "";
        // An explicit model wins. Otherwise the model cached for this urlancode is used, and if
        // both are empty the model becomes "adv". For example, model "" with no cache entry gives
        // "adv", which fills all three tiers.
        if (StringUtils.isEmpty(model)) {
            model_ = AppVariables.cacheMap.get(urlancode);
        } else {
            model_ = model;
        }
        if (StringUtils.isEmpty(model_)) {
            model_ = "adv";
        }
        // The tiers are cumulative: every recognized model gets these four fields. An unrecognized
        // model string gets none of the tiers and encodes an empty map.
        if ("easy".equals(model_) || "base".equals(model_) || "adv".equals(model_) || "free".equals(model_)) {
            map.put("imei", UDID);
            map.put("os", "android");
            map.put("appCode", packageName);
            map.put("appVersion", versionCode);
        }
        if ("base".equals(model_) || "adv".equals(model_) || "free".equals(model_)) {
            map.put("wlan", networkType);
            map.put("screenHeight", AppVariables.HEIGHT + "");
            map.put("screenWidth", AppVariables.WIDTH + "");
            map.put("osVersion", systemVersion);
            map.put("appName", appName);
            map.put("userNickName", StringUtils.toStr(nickName));
            map.put("userSex", StringUtils.toStr(sex));
            map.put("userAge", StringUtils.toStr(age));
            map.put("userPhoto", StringUtils.toStr(photo));
        }
        if ("adv".equals(model_) || "free".equals(model_)) {
            map.put("brand", brand);
            map.put("deviceName", deviceName);
            map.put("model", deviceName);
            map.put("channelName", AppVariables.shareChannel);
            map.put("operator", carrier);

            map.put("userSQH", StringUtils.toStr(sqh));
            map.put("userSQHKEY", StringUtils.toStr(key));
            map.put("userUserName", StringUtils.toStr(userName));
            map.put("userUserNameKEY", StringUtils.toStr(userNameKEY));
            map.put("userRealName", StringUtils.toStr(realName));
            map.put("userMobileTel", StringUtils.toStr(mobileTel));
        }
        String encodeBase64 = "";
        // The "free" model sends only the keys named in historyList for this urlancode.
        if ("free".equals(model_)) {
            String resultparams = "";
            Map<String, String> datamap = new HashMap<>();
            if (AppVariables.historyList.get(urlancode) != null) {
                // Commas are turned into pipes so both separators work. For example,
                // "imei,os|appCode" becomes the keys imei, os and appCode.
                List<String> mList = Arrays.asList(AppVariables.historyList.get(urlancode).replace(",", "|").split("\\|"));
                for (String key_ : mList) {
                    // These three keys are always left out, even when they are listed.
                    if ("idfa".equals(key_) || "idfv".equals(key_) || "userToken".equals(key_)) {
                        continue;
                    }
                    // A listed key that the tier blocks never put into map gets a null value in
                    // datamap.
                    datamap.put(key_, map.get(key_));
                }
            }
            resultparams = AppUtils.toJson2(datamap);
            // UTF-8 is always available, so the catch is not reached in practice. If it were, the
            // method would return an empty string.
            try {
                encodeBase64 = SecretUtils.encodeBase64(resultparams.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                encodeBase64 = SecretUtils.encodeBase64(AppUtils.toJson2(map).getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encodeBase64;
    }

    public static String getVersionParam(String absoluteURL, String schemeUrlUrl, Intent intent) {
        // The "v" query parameter wins. Without it, the scheme base is cut out of the full URL.
        String queryParameter = intent.getData().getQueryParameter("v");
        if (TextUtils.isEmpty(queryParameter) && null != absoluteURL && !absoluteURL.equals(schemeUrlUrl)) {
            // For example, a full URL made of schemeUrlUrl followed by a web address, with no "v"
            // parameter, yields that web address. Any other query text stays attached, and
            // String.replace removes every occurrence of the base.
            queryParameter = absoluteURL.replace(schemeUrlUrl, "");
        }

        return queryParameter;
    }

    /**
     * 打开外部链接
     *
     * @param context
     * @param url
     */
    public static void openUrl(Context context, String url) {
        openUrlWithTitle(context, url, "");
    }

    /**
     * 打开外部链接
     *
     * @param context
     * @param url
     */
    public static void openUrlWithTitle(Context context, String url, String title) {
        // Normalizing first lets links that use the prefix form match the app-scheme branch.
        String realUrl = normalizeUrl(url);
        if (StringUtils.isEmpty(realUrl)) {
            return;
        }

        if (realUrl.startsWith("http://") || realUrl.startsWith("https://")) {
            // web页面
            openWebPage(context, url, title);
        } else if (isAppScheme(realUrl)) {
            // scheme
            Intent intent = null;
            try {
                // A parse failure leaves intent null, and handleSchemeIntent returns at once for
                // null, so a malformed app link does nothing.
                intent = Intent.parseUri(realUrl, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException ex) {
            }
            handleSchemeIntent(context, intent);
        } else {
            // 打开外部应用
            try {
                // Any other scheme is handed to the system as ACTION_VIEW. Failures such as no
                // matching app are silently ignored.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                context.startActivity(intent);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 打开网页
     *
     * @param context
     * @param url
     * @param title
     */
    public static void openWebPage(Context context, String url, String title) {
        // The context must be a BaseActivity because of the cast below, so the page opens with
        // that activity's transition.
        Intent intent = new Intent(context, LinkWebActivity.class);
        intent.putExtra("_URL", url);
        intent.putExtra("_TITLE", title);
        ((BaseActivity) context).startActivityWithAnim(intent);
    }


    /**
     * Shared by both share handlers, so at most one share dialog is tracked at a time. Button
     * listeners dismiss whatever this field holds when they are clicked.
     */
    private static MoreDialog shareDialog;

    /**
     * 处理Scheme
     *
     * @param intent
     */
    public static void handleSchemeIntent(final Context c, Intent intent) {
        // Returns early without a URI, scheme or host. The host is compared in lower case, so
        // "LOGIN" and "login" route the same way.
        if (intent == null || intent.getData() == null) {
            return;
        }
        String dataString = intent.getDataString();
        String scheme = intent.getScheme();
        String host = intent.getData().getHost();
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
            return;
        }

        scheme = scheme.toLowerCase();
        host = host.toLowerCase();

        Map<String, String> params = new HashMap<String, String>();
        Uri uri = intent.getData();
        Set<String> names = uri.getQueryParameterNames();
        for (String name : names) {
            params.put(name, uri.getQueryParameter(name));
        }

        // The "v" parameter is the target link. A logged-in user goes straight to it.
        if ("login".equals(host)) {
            String queryParameter = intent.getData().getQueryParameter("v");
            // 已登录时跳转到指定页面
            if (UserManager.isLoggedIn()) {
                openUrl(c, queryParameter);
            } else {
                // When UserManager reports no login, the persisted user id and key are checked
                // too. If either is missing or "0", LoginActivity opens and gets the target link
                // as its "url" extra. Otherwise the link opens directly.
                SharedPreferences sp = c.getSharedPreferences("ybjk_APP", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                String token = sp.getString("current_user", "");
                String key = sp.getString("current_user_sqhkey", "");
                if (StringUtils.isEmpty(token) || "0".equals(token) || StringUtils.isEmpty(key) || "0".equals(key)) {
                    c.startActivity(new Intent(c, LoginActivity.class).putExtra("url", queryParameter));
                } else {
                    openUrl(c, queryParameter);
                }
            }
        } else if ("feedback".equals(host)) {
            String extra = intent.getData().getQueryParameter("extra");
            Intent it = new Intent(c, FeedbackActivity.class);
            it.putExtra(FeedbackActivity.extraKey, extra);
            c.startActivity(it);
        } else if ("url".equals(host)) {
            // The page URL comes from "v", or else from the text after the scheme base plus
            // "url/".
            String absoluteURL = getVersionParam(dataString, AppVariables.schemeUrl + "url/", intent);

            // The title extra is set only when one is given, while model and bgColor are always
            // passed, possibly as null.
            String title = intent.getData().getQueryParameter("title");
            String model = intent.getData().getQueryParameter("model");
            String bgcolor = intent.getData().getQueryParameter("bgcolor");
            Intent it = new Intent(c, LinkWebActivity.class);
            it.putExtra("_URL", absoluteURL);
            it.putExtra("model", model);
            it.putExtra("bgColor", bgcolor);
            if (!StringUtils.isEmpty(title)) {
                it.putExtra("_TITLE", title);
            }
            c.startActivity(it);
        } else if ("share".equals(host)) {
            String shareModel = intent.getData().getQueryParameter("model");
            String item = intent.getData().getQueryParameter("item");
            String img = intent.getData().getQueryParameter("img");
            String intro = intent.getData().getQueryParameter("intro");
            String url = intent.getData().getQueryParameter("url");
            String title = intent.getData().getQueryParameter("title");
            String stitle = intent.getData().getQueryParameter("stitle");
            String sintro = intent.getData().getQueryParameter("sintro");
            Map<String, String> data = new HashMap();
            data.put("share_text", intro);
            data.put("share_title", title);
            data.put("share_url", url);
            data.put("share_image_url", img);
            data.put("dialog_stitle", stitle);
            data.put("dialog_sintro", sintro);
            // Any dialog still showing is dismissed before the field is replaced, so two share
            // dialogs never stack.
            if (null != shareDialog && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            // The "url" model always gets the copy, refresh and browser buttons, whatever item
            // says.
            if (!StringUtils.isEmpty(shareModel) && "url".equals(shareModel)) {
                item = "copyurl|refresh|browser";
            }
            // Custom buttons are built only for the "adv" and "url" models with a non-empty item.
            // Every other case gets the default dialog with null items.
            if (StringUtils.isEmpty(shareModel) || (!"adv".equals(shareModel) && !"url".equals(shareModel))) {
                shareDialog = new MoreDialog(c, data, null);
            } else {
                if (StringUtils.isEmpty(item)) {
                    shareDialog = new MoreDialog(c, data, null);
                } else {
                    List<Integer> drawables = new ArrayList<Integer>();
                    List<String> texts = new ArrayList<String>();
                    // Names are split on "|" and kept in order. Unknown names are dropped, and a
                    // single name without a pipe is matched on its own. For example,
                    // "browser|foo|copyurl" gives the browser button and then the copy button.
                    if (item.contains("|")) {
                        String[] strings = item.split("\\|");
                        if (strings != null && strings.length > 0) {
                            for (int i = 0; i < strings.length; i++) {
                                if ("copyurl".equals(strings[i])) {
                                    drawables.add(R.drawable.share_o_copy);
                                    texts.add("复制");
                                } else if ("refresh".equals(strings[i])) {
                                    drawables.add(R.drawable.share_o_refresh);
                                    texts.add("刷新");
                                } else if ("browser".equals(strings[i])) {
                                    drawables.add(R.drawable.share_o_ie_a);
                                    texts.add("浏览器中打开");
                                }
                            }
                        }
                    } else {
                        if ("copyurl".equals(item)) {
                            drawables.add(R.drawable.share_o_copy);
                            texts.add("复制");
                        } else if ("refresh".equals(item)) {
                            drawables.add(R.drawable.share_o_refresh);
                            texts.add("刷新");
                        } else if ("browser".equals(item)) {
                            drawables.add(R.drawable.share_o_ie_a);
                            texts.add("浏览器中打开");
                        }
                    }
                    List<Map<String, Object>> moreItems = new ArrayList<Map<String, Object>>();
                    // drawables and texts are filled in step, so index i describes one button.
                    // Each listener picks its action by comparing its captured label.
                    for (int i = 0; i < drawables.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("buttonName", texts.get(i));
                        map.put("buttonDrawable", drawables.get(i));
                        final String label = texts.get(i);
                        map.put("onClickListener", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if ("复制".equals(label)) {
                                    if (!StringUtils.isEmpty(url)) {
                                        ClipboardManager cmb = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
                                        cmb.setPrimaryClip(ClipData.newPlainText(null, url));
                                        CustomToast.getInstance(c).showToast("内容复制成功");
                                    }
                                } else if ("刷新".equals(label)) {
                                    // Posts an RxBus event with code 30001 and no payload, and
                                    // leaves the refresh itself to its subscribers.
                                    RxBus.getDefault().post(RxBean.instance(30001, null));
                                } else if ("浏览器中打开".equals(label)) {
                                    // Only http and https links are handed to an external browser,
                                    // and other values are ignored.
                                    if (!StringUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        c.startActivity(intent);
                                    }
                                }
                                // Every button closes the dialog after acting, including when its
                                // action was skipped.
                                shareDialog.dismiss();
                            }
                        });
                        moreItems.add(map);
                    }
                    shareDialog = new MoreDialog(c, data, moreItems);
                }
            }
            shareDialog.show();
        } else if ("search".equals(host)) {
            String keyWord = intent.getData().getQueryParameter("key");
            String sType = intent.getData().getQueryParameter("type");
            String showKb = intent.getData().getQueryParameter("showkb");
            String searchKm = intent.getData().getQueryParameter("km");
        } else if ("toutiao".equals(host)) {
            String code = intent.getData().getQueryParameter("code");
            String type = intent.getData().getQueryParameter("type");
            if (!StringUtils.isEmpty(type)) {
                // MainActivity opens only when "type" is non-empty.
                c.startActivity(new Intent(c, MainActivity.class));
            }
        }

    }

    /**
     * 将url中的schemePrefix替换为schemeUrl
     *
     * @param urlStr
     * @return
     */
    public static String normalizeUrl(String urlStr) {
        // Returns the input unchanged when it is empty or when the prefix and the normalized form
        // are identical, because replacing would change nothing.
        if (StringUtils.isEmpty(urlStr) || TextUtils.equals(AppVariables.schemePrefix, AppVariables.schemeUrl)) {
            return urlStr;
        }
        if (urlStr.contains(AppVariables.schemePrefix)) {
            // Every occurrence is replaced, not only a leading one.
            urlStr = urlStr.replace(AppVariables.schemePrefix, AppVariables.schemeUrl);
        }
        return urlStr;
    }


    /**
     * 处理Share
     *
     * @param c
     * @param intent
     */
    public static void handleShareIntent(final Context c, final Intent intent) {
        // Only the "share" host is handled here, and other hosts fall through with no effect.
        if (intent.getData() == null) {
            return;
        }
        String scheme = intent.getScheme();
        String host = intent.getData().getHost();
        String dataString = intent.getDataString();
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
            return;
        }

        scheme = scheme.toLowerCase();
        host = host.toLowerCase();
        if (!TextUtils.isEmpty(dataString)) {
            dataString = dataString.toLowerCase();
        }
        LogUtil.d("scheme", "host:" + host);
        if ("share".equals(host)) {
            // With login=y (any case) and no logged-in user, the share is silently dropped.
            boolean login = "y".equalsIgnoreCase(intent.getData().getQueryParameter("login"));
            if (login && !UserManager.isLoggedIn()) {
                return;
            }
            String shareModel = intent.getData().getQueryParameter("model");
            String item = intent.getData().getQueryParameter("item");
            String img = intent.getData().getQueryParameter("img");
            String intro = intent.getData().getQueryParameter("intro");
            String url = intent.getData().getQueryParameter("url");
            // The url is decoded, lower-cased, and then its {sqh} and {photo} placeholders are
            // replaced with the current user's values. Any exception, such as a missing url
            // parameter, stops the steps and keeps the value as far as it got.
            try {
                url = new String(url.getBytes(), "UTF-8");
                url = URLDecoder.decode(url, "UTF-8");
                url = StringUtils.toLowerCase(url);
                String sqh = UserManager.getSqh();
                String photo = UserManager.getPhoto();
                url = url.replace("{sqh}", sqh).replace("{photo}", photo);
            } catch (Exception e) {

            }
            String stitle = intent.getData().getQueryParameter("stitle");
            String sintro = intent.getData().getQueryParameter("sintro");
            Map<String, String> data = new HashMap();
            data.put("share_text", intro);
            data.put("share_url", url);
            data.put("share_image_url", img);
            data.put("dialog_stitle", stitle);
            data.put("dialog_sintro", sintro);
            // Unlike handleSchemeIntent, this data marks the share as a task and carries no
            // share_title.
            data.put("share_is_task", "1");
            if (null != shareDialog && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            // url is reassigned above, so a final copy is needed for the anonymous listeners to
            // capture it.
            final String errorurl = url;
            // Only the "adv" model gets custom buttons here, and "url" has no special meaning in
            // this handler.
            if (StringUtils.isEmpty(shareModel) || (!"adv".equals(shareModel))) {
                shareDialog = new MoreDialog(c, data, null);
            } else {
                if (StringUtils.isEmpty(item)) {
                    shareDialog = new MoreDialog(c, data, null);
                } else {
                    List<Integer> drawables = new ArrayList<Integer>();
                    List<String> texts = new ArrayList<String>();
                    if (item.contains("|")) {
                        String[] strings = item.split("\\|");
                        if (strings != null && strings.length > 0) {
                            for (int i = 0; i < strings.length; i++) {
                                if ("copyurl".equals(strings[i])) {
                                    drawables.add(R.drawable.share_o_copy);
                                    texts.add("复制");
                                } else if ("refresh".equals(strings[i])) {
                                    drawables.add(R.drawable.share_o_refresh);
                                    texts.add("刷新");
                                } else if ("browser".equals(strings[i])) {
                                    drawables.add(R.drawable.share_o_ie_a);
                                    texts.add("浏览器中打开");
                                }
                            }
                        }
                    } else {
                        if ("copyurl".equals(item)) {
                            drawables.add(R.drawable.share_o_copy);
                            texts.add("复制");
                        } else if ("refresh".equals(item)) {
                            drawables.add(R.drawable.share_o_refresh);
                            texts.add("刷新");
                        } else if ("browser".equals(item)) {
                            drawables.add(R.drawable.share_o_ie_a);
                            texts.add("浏览器中打开");
                        }
                    }
                    List<Map<String, Object>> moreItems = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < drawables.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("buttonName", texts.get(i));
                        map.put("buttonDrawable", drawables.get(i));
                        final String label = texts.get(i);
                        map.put("onClickListener", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if ("复制".equals(label)) {
                                    if (!StringUtils.isEmpty(errorurl)) {
                                        ClipboardManager cmb = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
                                        cmb.setPrimaryClip(ClipData.newPlainText(null, errorurl));
                                        CustomToast.getInstance(c).showToast("内容复制成功");
                                    }
                                } else if ("刷新".equals(label)) {
                                    // Uses the same 30001 event as the scheme handler, so both
                                    // dialogs trigger the same refresh subscribers.
                                    RxBus.getDefault().post(RxBean.instance(30001, null));
                                } else if ("浏览器中打开".equals(label)) {
                                    if (!StringUtils.isEmpty(errorurl) && (errorurl.startsWith("http://") || errorurl.startsWith("https://"))) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(errorurl));
                                        c.startActivity(intent);
                                    }
                                }
                                shareDialog.dismiss();
                            }
                        });
                        moreItems.add(map);
                    }
                    shareDialog = new MoreDialog(c, data, moreItems);
                }
            }
            shareDialog.show();
        }
    }

    /**
     * Collects the permissions that are either not yet recorded in grantedPermissions or not
     * currently held, and records them as it goes. If none remain, action runs at once with true.
     * Otherwise RxPermissions requests only the remaining ones and passes the combined result to
     * action.
     */
    public static void requestPermissions(Activity activity, Action1<Boolean> action, String... permissions) {
        List<String> mList = new ArrayList<String>();
        for (String s : permissions) {
            if (!AppVariables.grantedPermissions.contains(s) || !PermissionUtils.hasPermissions(s)) {
                mList.add(s);
                AppVariables.grantedPermissions.add(s);
            }
        }
        int size = mList.size();
        RxPermissions rxPermissions = new RxPermissions(activity);
        // The array is sized exactly to the list, so toArray fills it in place.
        String[] strings = new String[size];
        if (size == 0) {
            action.call(true);
        } else {
            rxPermissions.request(mList.toArray(strings)).subscribe(action);
        }
    }

    /**
     * Creates a throwaway WebView on the application context only to read its default user-agent
     * string, and stores the result in AppVariables. Any failure, for example no WebView
     * available, is printed, and the stored value is left unchanged.
     */
    public static void initUserAgent() {
        try {
            WebView webView = new WebView(GarmetroApplication.getApplication());
            webView.layout(0, 0, 0, 0);
            String userAgentString = webView.getSettings().getUserAgentString();
            AppVariables.cityName = userAgentString;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
