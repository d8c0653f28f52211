package com.garmetro.jsypj;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garmetro.jsypj.bean.UserInfo;
import com.garmetro.jsypj.db.SQLiteManager;
import com.garmetro.jsypj.greendao.PCA;
import com.garmetro.jsypj.util.AppUtils;
import com.garmetro.jsypj.util.DateUtils;
import com.garmetro.jsypj.util.UploadPathUtils;
import com.garmetro.mylibrary.cache.YBNetCacheComplete;
import com.garmetro.mylibrary.cache.YBNetCacheHandler;
import com.garmetro.mylibrary.cache.YBNetCacheMethod;
import com.garmetro.mylibrary.cache.YBNetCacheOperation;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on: phone checks, PCA queries, net cache expiry, RxBus, dates, upload paths, device id, logger. */
public class RulesTest extends AppTestBase {

    @Test
    public void phoneChecks() {
        assertTrue(StringUtils.isPhone("13800000001"));
        for (String s : new String[]{null, "", "1380000000", "138000000011", "23800000001", "138 0000 0001", "1380000000a"}) {
            assertFalse(s, StringUtils.isPhone(s));
        }
        for (String s : new String[]{"025-00000001", "0571 1234567", "01012345678", "12345678"}) {
            assertTrue(s, StringUtils.checkTelephone(s));
        }
        for (String s : new String[]{null, "123456", "13800000001", "025-123", "000-00000000a"}) {
            assertFalse(s, StringUtils.checkTelephone(s));
        }
    }

    static List<String> names(List<PCA> l) {
        List<String> r = new ArrayList<>();
        for (PCA p : l) r.add(p.getDiquName());
        return r;
    }

    @Test
    public void pcaQueriesOnBundledDb() {
        SQLiteManager db = SQLiteManager.instance();
        assertEquals("南京", db.getPCA("3201").getDiquName());
        assertNull(db.getPCA("9999"));
        assertEquals(3201, db.getPCAByUrl("nanjing").getPCA().intValue());
        assertNull(db.getPCAByUrl(""));
        assertEquals(Arrays.asList("南昌", "南京", "南宁"), names(db.getCityListBySearchKey("nan")));
        assertEquals(Arrays.asList("北京"), names(db.getCityListBySearchKey("北")));
        assertEquals(Arrays.asList("东莞"), names(db.getCityListBySearchKey("dong")));
        assertEquals(Collections.emptyList(), names(db.getCityListBySearchKey("jiangs")));
        List<PCA> hot = db.getHotCity();
        assertEquals(15, hot.size());
        assertEquals(Arrays.asList(11, 31, 4401), Arrays.asList(hot.get(0).getPCA(), hot.get(1).getPCA(), hot.get(2).getPCA()));
        assertEquals(5201, hot.get(14).getPCA().intValue());
        assertEquals(11, db.getDistrictByPCA("3201", 3).size());
        assertEquals(Arrays.asList("南京", "无锡", "常州", "苏州"), names(db.getDistrictByPCA("32", 2)));
    }

    @Test
    public void netCacheServesFreshTextUntilExpiry() throws Exception {
        final String[] got = new String[1];
        YBNetCacheComplete done = o -> got[0] = (String) o;
        LinkedHashMap<String, String> p = new LinkedHashMap<>();
        p.put("code", "PJ4401001");
        Runnable fetch = () -> YBNetCacheHandler.fetchData("wenda_PJ4401001", YBNetCacheMethod.YBNetCacheMethodGet,
                "http://api.example/v1/peijia/wenda_read.php", p, true, 1500, YBNetCacheOperation.YBNetCacheFetchData, done);
        fetch.run();
        runUntil(() -> got[0] != null);
        String first = got[0], question = "可以夜间练吗" + System.nanoTime();
        post("http://api.apihost.example/v1/peijia/wenda.php", "m=add&code=PJ4401001&content=" + enc(question) + "&SE_NickName=t");
        got[0] = null;
        fetch.run();
        assertEquals(first, got[0]);
        Thread.sleep(1600);
        got[0] = null;
        fetch.run();
        assertNull(got[0]);
        runUntil(() -> got[0] != null);
        assertTrue(got[0].contains(question));
        got[0] = null;
        YBNetCacheHandler.fetchData("wenda_PJ4401001", YBNetCacheMethod.YBNetCacheMethodGet,
                "http://api.example/v1/peijia/wenda_read.php", p, true, 0, YBNetCacheOperation.YBNetCacheFetchData, done);
        assertNull(got[0]);
    }

    @Test
    public void rxBusDeliversByTypeWhileSubscribed() {
        List<Object> beans = new ArrayList<>(), users = new ArrayList<>();
        Subscription a = RxBus.getDefault().toObserverable(RxBean.class).subscribe(beans::add);
        Subscription b = RxBus.getDefault().toObserverable(UserInfo.class).subscribe(users::add);
        UserInfo user = new UserInfo();
        RxBus.getDefault().post(RxBean.instance(10080));
        RxBus.getDefault().post(user);
        a.unsubscribe();
        RxBus.getDefault().post(RxBean.instance(2));
        b.unsubscribe();
        assertEquals(1, beans.size());
        assertEquals(10080, ((RxBean) beans.get(0)).getKey());
        assertEquals(Collections.singletonList(user), users);
    }

    @Test
    public void dateRules() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis(), min = 60_000L, day = 1440 * min;
        assertEquals("刚刚", DateUtils.getRelativeTimeFromString(f.format(new Date(now - 30_000))));
        assertEquals("5分钟前", DateUtils.getRelativeTimeFromString(f.format(new Date(now - 5 * min - 5000))));
        assertEquals("3小时前", DateUtils.getRelativeTimeFromString(f.format(new Date(now - 185 * min))));
        assertEquals("2天前", DateUtils.getRelativeTimeFromString(f.format(new Date(now - 2 * day - min))));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - 10 * day)),
                DateUtils.getRelativeTimeFromString(f.format(new Date(now - 10 * day))));
        assertEquals("", DateUtils.getRelativeTimeFromString(f.format(new Date(now - 70 * day))));
        assertEquals("刚刚", DateUtils.getRelativeTimeFromString(f.format(new Date(now + day))));
        assertEquals("刚刚", DateUtils.getRelativeTimeFromString("昨天"));

        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -20);
        assertEquals(20, DateUtils.getAge(birth.getTime()));
        birth.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(19, DateUtils.getAge(birth.getTime()));
        assertEquals(-1, DateUtils.getAge(new Date(now + day)));

        String fmt = "yyyy-MM-dd HH:mm:ss";
        assertEquals(0, DateUtils.compareTimeStrings("2024-05-10 10:00:00", fmt, "2024/05/10 10:00", "yyyy/MM/dd HH:mm"));
        assertEquals(1, DateUtils.compareTimeStrings("2024-05-10 10:00:01", fmt, "2024-05-10 10:00:00", fmt));
        assertEquals(-1, DateUtils.compareTimeStrings("2024-05-09 23:59:59", fmt, "2024-05-10 00:00:00", fmt));
    }

    @Test
    public void uploadPathAndDeviceId() {
        String year = "" + Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(UploadPathUtils.buildUploadPath("bos_fb", "/sdcard/a/my.photo.jpg").matches("fb/" + year + "/[0-9a-f]{32}\\.jpg"));
        assertEquals("/sdcard/a/photo", UploadPathUtils.buildUploadPath("bos_fb", "/sdcard/a/photo"));

        Context ctx = RuntimeEnvironment.getApplication();
        ContentResolver cr = ctx.getContentResolver();
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", AppUtils.getDeviceId(ctx));
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", AppUtils.getDeviceId(ctx));
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "");
        String id = AppUtils.getDeviceId(ctx);
        assertTrue(id, id.matches("[0-9a-f-]{36}"));
        assertEquals(id, AppUtils.getDeviceId(ctx));
        assertEquals(id, SharedUtil.getString(ctx, "imei"));
    }
}
