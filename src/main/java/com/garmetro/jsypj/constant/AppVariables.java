/*
 * Process-wide mutable static values shared across the app: sharing settings, scheme prefixes,
 * city and location, page size, third-party app ids and the list of the app's own web domains,
 * plus maps and pending strings that other classes read and write. Nothing here is synchronized or
 * persisted, so values reset when the process restarts and each reader sees whatever was last
 * assigned. UserManager.setCurrentUser writes cityId and selectedCityId.
 */
package com.garmetro.jsypj.constant;

import com.baidu.location.BDLocation;
import com.garmetro.mylibrary.common.BaseVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppVariables extends BaseVariable {
    //分享内容图片参数
    public static String shareImagePath = "/share_image_6_0.jpg";
    public static boolean cachedFlag = false;

    public static String shareChannel = "other";

    //App 跳转
    public static String schemePrefix = "ybjk://";
    public static String schemeUrl = "ybjk://";

    //城市
    public static String cityName = "";

    public static int pageSize = 8;
    public static BDLocation location;
    /**
     * Overwritten by UserManager.setCurrentUser with the user's numeric SQH, which is also copied
     * into selectedCityId.
     */
    public static int cityId = 0;
    public static int selectedCityId;

    //图片目录
    public static String examImageDir = "images/exam/";

    public static String fieldM = "";
    public static String fieldN = "";
    public static String fieldO = "";

    public static String qqAppId = "YOUR_QQ_APP_ID";
    public static String qqAppKey = "YOUR_QQ_APP_KEY";
    public static String wxAppId = "YOUR_WX_APP_ID";

    public static String webBaseUrl = "http://m.app.example/";
    /**
     * Domains of the app's own web pages; only these and their subdomains get the user's headers in LinkWebActivity.
     */
    public static String[] ownWebDomains = {"app.example", "portal.example", "service.example", "driving-service.example", "share.example"};

    /**
     * One comma-separated scope string built by concatenation, with no spaces between entries.
     */
    public static String weiboScope = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    public static String fieldU = "";
    public static String fieldW = "";
    public static String fieldX = "";
    public static boolean fieldY = false;

    /**
     * Plain HashMaps that are not thread-safe; access from more than one thread needs outside
     * locking.
     */
    public static Map<String, String> extras = new HashMap<String, String>();
    public static Map<String, String> cacheMap = new HashMap<String, String>();
    public static Map<String, String> historyList = new HashMap<String, String>();

    /**
     * Starts empty in each new process and is not saved.
     */
    public static List<String> grantedPermissions = new ArrayList<>();
    public static String pendingReloadUrl;
    public static String pendingReloadExtra;
    public static boolean skipCacheClear;
    public static String feedbackContact;
    public static String feedbackContent;
    public static String feedbackExtra;
}
