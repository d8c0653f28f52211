/*
 * Sets up the app process. On creation it records the singleton and installs a Picasso instance
 * backed by an HTTP/1.1-only OkHttp client; init then wires crash reporting, statistics, the HTTP
 * layer and a cached share-logo image. It also runs one-shot Baidu location requests.
 * startLocation builds a fresh client, and the listener stores the first result in
 * AppVariables.location, announces it on RxBus with code 50005, stops the client and clears the
 * locating flag. A result with a non-zero longitude is also persisted under "location_info" as a
 * timestamped latitude/longitude bean.
 */
package com.garmetro.jsypj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.http.ApiService;
import com.garmetro.jsypj.http.OkHttpDownloader;
import com.garmetro.jsypj.http.SecinfoHttpMgr;
import com.garmetro.jsypj.http.interceptor.NetworkInterceptor;
import com.garmetro.jsypj.util.AppVersionUtils;
import com.garmetro.jsypj.util.FileUtils2;
import com.garmetro.jsypj.util.SystemPropertiesLoader;
import com.garmetro.jsypj.util.UrlRouter;
import com.garmetro.jsypj.web.bean.LatitudeLongitudeBean;
import com.garmetro.mylibrary.BaseApplication;
import com.garmetro.mylibrary.file.FileHelper;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.http.BaseHttpMgr;
import com.garmetro.mylibrary.http.HttpLoader;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.log.RLog;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.ScreenUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

public class GarmetroApplication extends BaseApplication {

    /**
     * Set to the running application in onCreate; getInstance hands it back to callers that have
     * no Context.
     */
    private static GarmetroApplication instance;
    private LocationClient locationClient = null;
    /**
     * True from startLocation until the listener receives a result, so a second startLocation
     * builds no extra client while a request is pending.
     */
    public boolean locating = false;

    /**
     * Returns the object stored by onCreate; the constructing branch is reached only by a call
     * made before onCreate has run.
     */
    public static GarmetroApplication getInstance() {
        if (instance == null)
            instance = new GarmetroApplication();
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Restricting the protocols list to HTTP/1.1 means the image downloader never negotiates
        // HTTP/2.
        OkHttpClient client = new OkHttpClient.Builder().protocols(Collections.singletonList(Protocol.HTTP_1_1)).build();

        Picasso picasso = new Picasso.Builder(this)
                .downloader(new OkHttpDownloader(client))
                .build();
        // Picasso accepts a singleton only once, and only before the default instance is first
        // requested, so this has to happen during onCreate.
        Picasso.setSingletonInstance(picasso);
        UrlRouter.initUserAgent();
    }

    /**
     * Handles one result per request: it stops and unregisters itself right after posting, so a
     * later fix needs another startLocation call.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The fix is stored before the event, so subscribers read it from AppVariables.location;
            // the event is posted before the null check, so they hear about every result.
            AppVariables.location = bdLocation;
            RxBus.getDefault().post(RxBean.instance(50005));
            stopLocation();
            // Cleared only after the client is stopped, so the next startLocation starts from a
            // stopped client.
            locating = false;
            if (bdLocation != null) {
                LatitudeLongitudeBean bean = new LatitudeLongitudeBean();
                bean.setLatitude(bdLocation.getLatitude());
                bean.setLongitude(bdLocation.getLongitude());
                bean.setTimeStamp(new Date().getTime());
                // A longitude of exactly 0 counts as no fix, so the last saved location is kept
                // rather than overwritten; the timestamp is epoch milliseconds.
                if (bdLocation.getLongitude() != 0)
                    SharedUtil.putString(getApplicationContext(), "location_info", bean.toString());
            }
        }
    };

    private void initLocationClient() {
        // 初始化创建该对象
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // 设置产品名
        option.setProdName("sample_APP");
        // 设置定位结果返回坐标系类型
        option.setCoorType("bd09ll");
        // 控制返回结果中的地址信息内容
        option.setAddrType("all");
        // 禁用缓存定位数据
        option.disableCache(true);
        // 是否需要地址信息
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // The listener and options are attached here, before startLocation calls start, so the
        // first result already uses these settings.
        locationClient.registerLocationListener(locationListener);
        locationClient.setLocOption(option);
    }

    // 开始定位
    public void startLocation() {
        if (!locating) {
            locating = true;
            initLocationClient();
            locationClient.start();
        }
    }

    // 停止定位
    private void stopLocation() {
        // locationClient stays null until the first startLocation, so the check lets this run
        // before any client exists.
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    @Override
    public void init() {
        RLog.LOG_DEBUG = false;
        ScreenUtils.initScreenProperties(this);
        // System properties load only while FILE_PATH is still empty, so a repeated init does not
        // reload them; this happens ahead of the steps below that read AppVariables.
        if (TextUtils.isEmpty(AppVariables.FILE_PATH))
            SystemPropertiesLoader.loadSystemProperties(getApplicationContext());
        initCrashReport();
        initStatistics();
        initHttp();
        initShareLogo();
    }

    @Override
    public void release() {

    }

    /**
     * 初始化Bugly
     */
    private void initCrashReport() {
        // 设置是否为开发设备
        CrashReport.setIsDevelopmentDevice(getApplicationContext(), false);
        // 初始化Bugly
        final CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // For example, version name 2.3 with code 23 gives "2.3(23)", the version string attached
        // to crash reports.
        String version = AppVariables.APP_VERSION_NAME + "(" + AppVariables.APP_VERSION_CODE + ")";
        strategy.setAppChannel(AppVariables.shareChannel);
        strategy.setAppVersion(version);
        strategy.setAppPackageName(AppVariables.PACKAGE_NAME);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * 初始化百度统计
     */
    private void initStatistics() {
        StatService.setDebugOn(false);
        StatService.setAppChannel(this, AppVariables.shareChannel, true);
    }

    /**
     * 初始化网络请求
     */
    private void initHttp() {
        // All three hooks pass their arguments unchanged to the matching SecinfoHttpMgr call, so
        // requests made through BaseHttpMgr's cache hook use that manager.
        BaseHttpMgr.cacheNetRequest = new BaseHttpMgr.CacheNetRequest() {
            @Override
            public void loadUrlWithGet(String url, LinkedHashMap<String, String> params, boolean returnSrc, IHttpResponse<JsonObject> iHttpRequest) {
                SecinfoHttpMgr.getSecuredRequest(url, params, returnSrc, iHttpRequest);
            }

            @Override
            public void loadUrlWithPost(String url, LinkedHashMap<String, String> params, boolean returnSrc, IHttpResponse<JsonObject> iHttpRequest) {
                SecinfoHttpMgr.postSecuredRequest(url, params, returnSrc, iHttpRequest);
            }

            @Override
            public void downloadFile(String url, IHttpResponse<ResponseBody> iHttpResponse) {
                SecinfoHttpMgr.downloadUrl(url, iHttpResponse);
            }
        };
        // The UserManager values are read once, when init runs, and StringUtils.toStr converts
        // them for the string map.
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Garmetro-Appinfo-SQH", StringUtils.toStr(UserManager.getSqh()));
        headerMap.put("Garmetro-Appinfo-SQHKEY", StringUtils.toStr(UserManager.getSqhKey()));
        headerMap.put("referer", "http://" + AppVariables.PACKAGE_NAME + "/");
        HttpLoader.Builder builder = new HttpLoader.Builder<>();
        builder.setHeader(headerMap)
                .setHttpLogSwitch(AppVariables.cachedFlag)
                .setBaseUrl("http://api.app.example/")
                .addNetworkInterceptor(new NetworkInterceptor());
        // The loader is built for ApiService with the headers, log switch, base URL and network
        // interceptor set above.
        builder.build(GarmetroApplication.this, ApiService.class);
    }

    /**
     * 初始化分享logo
     */
    private void initShareLogo() {
        int lastVersionCode = SharedUtil.getInt(getApplicationContext(), "last_version_code", -1);
        int versionCode = AppVersionUtils.getVersionCode(getApplicationContext());
        // app_share_logo holds the version code whose logo was last written; the default of -1
        // means none was ever written, so a fresh install always writes it.
        int shareLogoVersionCode = SharedUtil.getInt(getApplicationContext(), "app_share_logo", -1);
        String shareLogoPath = FileUtils2.getDataDir(this) + AppVariables.shareImagePath;
        File shareLogoFile = new File(shareLogoPath);
        // Rewrites the logo once per new version code. For example, stored 11 with current 12
        // deletes the old file, decodes the drawable, writes it and stores 12; stored 12 with
        // current 12 skips this block.
        if (shareLogoVersionCode < versionCode) {
            if (shareLogoFile.exists()) {
                FileHelper.deleteFile(shareLogoFile);
            }
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cell_icon_share_logo);
            FileHelper.writeBitmapToSD(shareLogoPath, bitmap, true);
            // The bitmap is needed only for the write, so it is recycled straight away to release
            // its pixel memory.
            bitmap.recycle();
            bitmap = null;
            SharedUtil.putInt(getApplicationContext(), "app_share_logo", versionCode);
        }
        File f = new File(shareLogoPath);
        boolean fileExist = f.exists();
        // If the write left no file, app_share_logo goes back to the value read earlier, so the
        // next launch tries again; with stored -1 and current 12, a failed write leaves -1.
        if (!fileExist) {
            SharedUtil.putInt(getApplicationContext(), "app_share_logo", shareLogoVersionCode);
        }
        boolean upgradeOrInstall = fileExist ? true : false;
        // last_version_code advances only when the logo file is on disk.
        if (upgradeOrInstall) {
            SharedUtil.putInt(getApplicationContext(), "last_version_code", versionCode);
        }
    }
}
