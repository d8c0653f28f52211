package com.garmetro.jsypj;

import com.garmetro.jsypj.bean.ImgsBean;
import com.garmetro.jsypj.bean.SubmitResultBean;
import com.garmetro.jsypj.http.AppConfigHttpMgr;
import com.garmetro.jsypj.http.FeedbackHttpMgr;
import com.garmetro.jsypj.http.HeaderHttpMgr;
import com.garmetro.jsypj.http.PeijiaHttpMgr;
import com.garmetro.jsypj.http.SecinfoHttpMgr;
import com.garmetro.jsypj.image.ImageUploader;
import com.garmetro.mylibrary.cache.YBNetCacheComplete;
import com.garmetro.mylibrary.cache.YBNetCacheHandler;
import com.garmetro.mylibrary.cache.YBNetCacheMethod;
import com.garmetro.mylibrary.cache.YBNetCacheOperation;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Each endpoint group through the app's own HttpMgr classes and ApiService, as GarmetroApplication.initHttp joins them. */
public class ServerApiTest extends AppTestBase {

    static class Reply<T> implements IHttpResponse<T>, Callback<T> {
        T value;
        Throwable error;
        volatile boolean done;

        public void onNext(T t) { value = t; done = true; }
        public void onError(Throwable e) { error = e; done = true; }
        public void onCompleted() { }
        public void onResponse(Call<T> call, Response<T> r) { value = r.body(); done = true; }
        public void onFailure(Call<T> call, Throwable e) { onError(e); }

        T get() throws Exception {
            runUntil(() -> done);
            if (error != null) throw new AssertionError(error);
            return value;
        }
    }

    static LinkedHashMap<String, String> map(String... kv) {
        LinkedHashMap<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    /** The Garmetro-Secinfo header that reached the stand-in signs the values it got, in send order (server-api.md §1.3). */
    static void assertSigned(String endpoint) throws Exception {
        JsonObject seen = StandInServer.seen(endpoint);
        assertFalse(endpoint + " unsigned", seen.get("secinfo").isJsonNull());
        JsonObject h = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(seen.get("secinfo").getAsString()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String token = h.get("_token").getAsString(), app = h.get("_app").getAsString(), ts = h.get("_timestamp").getAsString();
        String version = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.garmetro.jsypj", 0).versionName;
        assertEquals("android_com.garmetro.jsypj_" + version, app);
        assertTrue(token, token.matches("[0-9a-f]{2,16}"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(ts)) < 60);
        assertEquals(endpoint, md5("YOUR_SIGN_SALT" + token + app + ts + seen.get("values").getAsString() + "YOUR_SIGN_SALT"),
                h.get("_secKey").getAsString());
    }

    static void assertUnsigned(String endpoint) {
        assertTrue(endpoint, StandInServer.seen(endpoint).get("secinfo").isJsonNull());
    }

    static JsonObject post(String url, LinkedHashMap<String, String> m) throws Exception {
        Reply<JsonObject> r = new Reply<>();
        AppConfigHttpMgr.postRequest(url, m, true, r);
        return r.get();
    }

    static JsonArray read(String url, String code) throws Exception {
        Reply<JsonObject> r = new Reply<>();
        AppConfigHttpMgr.getRequest(url, map("code", code), true, r);
        return r.get().getAsJsonArray("data");
    }

    static List<String> codes(JsonObject reply) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : reply.getAsJsonArray("data")) l.add(e.getAsJsonObject().get("code").getAsString());
        return l;
    }

    static byte[] download(String url) throws Exception {
        Reply<ResponseBody> r = new Reply<>();
        SecinfoHttpMgr.downloadUrl(url, r);
        return r.get().bytes();
    }

    static String s(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    @Test
    public void smsLoginAndUserEndpoints() throws Exception {
        String phone = "13900000201";
        Reply<JsonObject> r = new Reply<>();
        SecinfoHttpMgr.postSecuredRequest("https://auth.service.example/api/quicklogin", map("username", phone), true, r);
        assertEquals("success", s(r.get(), "result"));
        assertSigned("quicklogin");
        String code = StandInServer.lastCode(phone);
        JsonObject wrong = post("http://auth.example/api/quicklogin", map("username", phone, "verifyCode", code.equals("000000") ? "1" : "000000"));
        assertFalse("success".equals(s(wrong, "result")) && wrong.get("ecode").getAsInt() == 200);
        JsonObject ok = post("http://auth.example/api/quicklogin", map("username", phone, "verifyCode", code));
        assertSigned("quicklogin");
        assertEquals(200, ok.get("ecode").getAsInt());
        JsonObject user = ok.getAsJsonObject("data");
        String sqh = s(user, "SQH"), key = s(user, "SQHKEY");
        Integer.parseInt(sqh);

        Reply<JsonObject> chk = new Reply<>();
        HeaderHttpMgr.postWithHeader(new String[]{sqh, key}, chk);
        assertEquals(phone, s(chk.get().getAsJsonObject("data"), "MobileTel"));
        assertSigned("chkaccount");
        chk = new Reply<>();
        HeaderHttpMgr.postWithHeader(new String[]{sqh, key + "x"}, chk);
        assertEquals("fail", s(chk.get(), "result"));

        r = new Reply<>();
        SecinfoHttpMgr.postSecuredRequest("https://auth.drivingtest.example/api/chguserinfo", map("SQH", sqh, "NickName", "小明"), true, r);
        assertEquals("小明", s(r.get().getAsJsonObject("data"), "NickName"));
        assertEquals("小明", s(StandInServer.user(phone), "NickName"));

        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.png");
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, 4};
        Files.write(avatar.toPath(), bytes);
        Reply<JsonObject> up = new Reply<>();
        FeedbackHttpMgr.uploadFile(sqh, avatar, up);
        String photo = s(up.get().getAsJsonObject("data"), "Photo");
        assertSigned("upavatar");
        assertEquals(photo, s(StandInServer.user(phone), "Photo"));
        assertArrayEquals(bytes, download(photo));

        r = new Reply<>();
        SecinfoHttpMgr.postSecuredRequest("https://auth.service.example/api/applink",
                map("applink", "qq", "openid", "o1", "pkgname", "p", "nickName", "n", "sex", "", "photo", "", "mobileTel", phone), true, r);
        assertEquals("success", s(r.get(), "result"));
    }

    @Test
    public void coachListDetailAndReads() throws Exception {
        JsonObject page = post("http://api.app.example/v1/peijia/list.php",
                map("sortField", "price", "pca", "3201", "pageNum", "2", "pageSize", "2", "sortBy", "asc"));
        assertSigned("list.php");
        assertEquals(5, page.get("count").getAsInt());
        assertEquals(Arrays.asList("PJ3201005", "PJ3201001"), codes(page));
        assertEquals("PJ3201001", codes(post("http://api.app.example/v1/peijia/list.php",
                map("sortField", "p4", "pca", "3201", "pageNum", "1", "pageSize", "10", "sortBy", "desc"))).get(0));
        JsonObject found = post("http://api.driving.example/v1/peijia/list.php", map("pca", "3201", "key", "女教练", "pageNum", "1"));
        assertEquals(Arrays.asList("PJ3201002"), codes(found));
        JsonObject all = post("http://api.driving.example/v1/peijia/list.php", map("pca", "3201", "key", "陪", "pageNum", "2"));
        assertEquals(5, all.get("count").getAsInt());
        assertEquals(1, all.getAsJsonArray("data").size());
        assertEquals(Arrays.asList("PJ3201003", "PJ4401002"),
                codes(post("http://api.driving-service.example/v1/peijia/list.php", map("codes", "PJ4401002,PJ3201003,"))));

        JsonObject info = post("http://api.example/v1/peijia/info.php", map("code", "PJ3201003")).getAsJsonObject("data");
        assertEquals("玄武高速陪驾 张教练", s(info, "title"));
        assertTrue(s(info.getAsJsonArray("img").get(0).getAsJsonObject(), "fileName").startsWith("http://images.example/"));
        assertEquals("fail", s(post("http://api.drive.example/v1/peijia/info.php", map("code", "NONE")), "result"));

        JsonArray q = read("http://api.driving-app.example/v1/peijia/wenda_read.php", "PJ3201002");
        assertSigned("wenda_read.php");
        assertEquals("只带自动挡。", s(q.get(q.size() - 1).getAsJsonObject(), "rcontent"));
        JsonArray d = read("http://api.peijia.example/v1/peijia/dianping_read.php", "PJ3201003");
        assertEquals("3-2-4-3", s(d.get(d.size() - 1).getAsJsonObject(), "grade"));
    }

    @Test
    public void questionBookingAndReviewAreStored() throws Exception {
        String text = "能练倒车吗？" + System.nanoTime();
        Reply<JsonObject> r = new Reply<>();
        PeijiaHttpMgr.postWenda(map("m", "add", "code", "PJ4401002", "content", text, "SE_UserName ", "u1", "SE_NickName", "阿明"), r);
        r.get();
        assertSigned("wenda.php");
        JsonObject q = read("http://api.example/v1/peijia/wenda_read.php", "PJ4401002").get(0).getAsJsonObject();
        assertEquals(text, s(q, "content"));
        assertEquals("阿明", s(q, "name"));

        r = new Reply<>();
        PeijiaHttpMgr.postYuyue(map("m", "add", "code", "PJ4401002", "memo", "周六上午" + text, "name", "阿明", "mobiletel", "13900000202"), r);
        r.get();
        assertSigned("yuyue.php");
        JsonArray bookings = StandInServer.bookings();
        assertEquals("周六上午" + text, s(bookings.get(bookings.size() - 1).getAsJsonObject(), "memo"));

        post("http://api.drive.example/v1/peijia/dianping.php", map("m", "add", "code", "PJ4401002", "dp1", "4.0", "dp2", "5.0",
                "dp3", "3.0", "dp4", "4.0", "content", text, "SE_UserName", "u1", "SE_NickName", "阿明", "SE_headimg", ""));
        JsonObject review = read("http://api.example/v1/peijia/dianping_read.php", "PJ4401002").get(0).getAsJsonObject();
        assertEquals(text, s(review, "info"));
        assertEquals("4-5-3-4", s(review, "grade"));
    }

    @Test
    public void configNewsAndBanner() throws Exception {
        Reply<JsonObject> cfg = new Reply<>();
        AppConfigHttpMgr.fetchAppConfig(cfg);
        assertNotNull(cfg.get().getAsJsonObject("data").get("userEditionDt"));
        assertUnsigned("getAppConfig.php");

        final String[] got = new String[1];
        YBNetCacheComplete done = o -> got[0] = (String) o;
        JsonArray seen = new JsonArray();
        for (int p = 1; p <= 2; p++) {
            got[0] = null;
            YBNetCacheHandler.fetchData("news" + p, YBNetCacheMethod.YBNetCacheMethodPost, "https://api.app.example/v1/toutiao/app_toutiao_info.php",
                    map("model", "pj", "pageNum", "" + p), false, 1000, YBNetCacheOperation.YBNetCacheFetchData, done);
            runUntil(() -> got[0] != null);
            JsonObject news = JsonParser.parseString(got[0]).getAsJsonObject();
            assertEquals(2, Integer.valueOf(s(news, "pageCount")).intValue());
            seen.addAll(news.getAsJsonArray("data"));
            assertEquals(p == 1 ? 10 : 13, seen.size());
        }
        assertUnsigned("app_toutiao_info.php");
        assertFalse(seen.get(0).equals(seen.get(10)));

        got[0] = null;
        YBNetCacheHandler.fetchData("banner", "https://api.bannerhost.example/data/banner/app_main_banner.json?time=1", 0, done);
        runUntil(() -> got[0] != null);
        JsonObject banner = JsonParser.parseString(got[0]).getAsJsonObject();
        assertEquals(346, banner.get("bw").getAsInt());
        assertEquals(1, banner.getAsJsonArray("data").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void feedbackWithUploadedImages() throws Exception {
        File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fb.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 7, 7};
        Files.write(img.toPath(), bytes);
        Reply<List<ImgsBean>> up = new Reply<>();
        ImageUploader.upload("bos_fb", new ArrayList<>(Arrays.asList(img.getPath())), up);
        String n = up.get().get(0).getN();
        assertTrue(StandInServer.uploads().contains(n));
        assertArrayEquals(bytes, download("http://images.example/" + n));

        String text = "反馈" + System.nanoTime();
        Reply<SubmitResultBean> fb = new Reply<>();
        FeedbackHttpMgr.submitFeedback("13900000203", text, "1", "http://images.example/" + n, null, fb);
        fb.get();
        assertUnsigned("feedback.php");
        JsonArray all = StandInServer.feedbacks();
        JsonObject last = all.get(all.size() - 1).getAsJsonObject();
        assertEquals(text, s(last, "content"));
        assertEquals("http://images.example/" + n, s(last, "imgs"));

        Reply<String> drop = new Reply<>();
        ImageUploader.processImages(new Gson().toJson(up.value), false, drop);
        drop.get();
        assertFalse(StandInServer.uploads().contains(n));
        Reply<ResponseBody> gone = new Reply<>();
        SecinfoHttpMgr.downloadUrl("http://images.example/" + n, gone);
        runUntil(() -> gone.done);
        assertNull(gone.value);
    }
}
