/*
 * Plain checks of the helpers behind the screens: DateUtils relative times, ages and time
 * comparison, the PcaSortUtils city order, the answers of PermissionUtils and UrlRouter,
 * UploadPathUtils paths, FileUtils2 sizes and AppUtils device ids. Each test calls the helper with
 * values picked on both sides of a boundary and compares the exact result.
 */
package com.garmetro.jsypj;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.greendao.PCA;
import com.garmetro.jsypj.my.activity.AboutActivity;
import com.garmetro.jsypj.util.AppUtils;
import com.garmetro.jsypj.util.DateUtils;
import com.garmetro.jsypj.util.FileUtils2;
import com.garmetro.jsypj.util.PcaSortUtils;
import com.garmetro.jsypj.util.PermissionUtils;
import com.garmetro.jsypj.util.UploadPathUtils;
import com.garmetro.jsypj.util.UrlRouter;
import com.garmetro.mylibrary.file.SharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules behind the screens: relative dates, ages and time comparison, upload paths, file sizes, the device id, city order, permission answers. */
public class RulesTest extends AppTestBase {

    @Test
    public void dateRules() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Each relative time is picked inside one band: 30 s, 5 min 5 s, 185 min (185 / 60 = 3
        // hours), two days and a minute, ten days, seventy days.
        long now = System.currentTimeMillis(), min = 60_000L, day = 1440 * min;
        assertEquals("刚刚", DateUtils.getRelativeTimeFromString(f.format(new Date(now - 30_000))));
        assertEquals("5分钟前", DateUtils.getRelativeTimeFromString(f.format(new Date(now - 5 * min - 5000))));
        assertEquals("3小时前", DateUtils.getRelativeTimeFromString(f.format(new Date(now - 185 * min))));
        assertEquals("2天前", DateUtils.getRelativeTimeFromString(f.format(new Date(now - 2 * day - min))));
        // Ten days back gives the date alone, seventy days an empty string, and a future time or
        // an unparsable text falls back to "刚刚".
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - 10 * day)),
                DateUtils.getRelativeTimeFromString(f.format(new Date(now - 10 * day))));
        assertEquals("", DateUtils.getRelativeTimeFromString(f.format(new Date(now - 70 * day))));
        assertEquals("刚刚", DateUtils.getRelativeTimeFromString(f.format(new Date(now + day))));
        assertEquals("刚刚", DateUtils.getRelativeTimeFromString("昨天"));

        // Age counts whole years: a birth date exactly 20 years back gives 20, one day later gives
        // 19 because the birthday has not come yet, and a future date gives -1.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -20);
        assertEquals(20, DateUtils.getAge(birth.getTime()));
        birth.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(19, DateUtils.getAge(birth.getTime()));
        assertEquals(-1, DateUtils.getAge(new Date(now + day)));

        String fmt = "yyyy-MM-dd HH:mm:ss";
        // Each string is parsed with its own pattern, so the same instant in two formats compares
        // as 0; one second apart already gives 1 or -1.
        assertEquals(0, DateUtils.compareTimeStrings("2024-05-10 10:00:00", fmt, "2024/05/10 10:00", "yyyy/MM/dd HH:mm"));
        assertEquals(1, DateUtils.compareTimeStrings("2024-05-10 10:00:01", fmt, "2024-05-10 10:00:00", fmt));
        assertEquals(-1, DateUtils.compareTimeStrings("2024-05-09 23:59:59", fmt, "2024-05-10 00:00:00", fmt));
    }

    @Test
    public void citiesSortHashFirstAndNoPinyinLast() {
        // "#" sorts before any pinyin, entries without pinyin sort last, and two entries of the
        // same kind compare as 0.
        PcaSortUtils.PinYinComparator order = new PcaSortUtils.PinYinComparator();
        PCA hash = new PCA(), hash2 = new PCA(), none = new PCA(), none2 = new PCA(), bj = new PCA();
        hash.setPinYin("#");
        hash2.setPinYin("#");
        bj.setPinYin("beijing");
        assertEquals(0, order.compare(hash, hash2));
        assertEquals(0, order.compare(none, none2));
        assertTrue(order.compare(none, bj) > 0 && order.compare(bj, none) < 0);
        assertTrue(order.compare(hash, bj) < 0 && order.compare(bj, hash) > 0);
    }

    @Test
    public void permissionAnswersAreTheRealOnes() throws Exception {
        String perm = Manifest.permission.ACCESS_FINE_LOCATION;
        // The permission is denied for the whole application before either screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perm);
        Activity a = Robolectric.setupActivity(AboutActivity.class);
        List<Boolean> answers = new ArrayList<>();
        PermissionUtils.requestPermissions(a, answers::add, perm); // asks the system, once a process
        PermissionUtils.requestPermissions(a, answers::add, perm); // asked before: answers at once
        assertEquals(false, answers.get(answers.size() - 1));
        assertFalse(answers.contains(true));
        answers.clear();
        // Putting the permission in AppVariables.grantedPermissions does not make UrlRouter answer
        // true while the system still denies it.
        AppVariables.grantedPermissions.add(perm);
        Activity b = Robolectric.setupActivity(AboutActivity.class);
        UrlRouter.requestPermissions(b, answers::add, perm); // denied, so asked again
        assertTrue(answers.isEmpty());
        assertEquals(perm, shadowOf(b).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void uploadPathAndDeviceId() throws Exception {
        String year = "" + Calendar.getInstance().get(Calendar.YEAR);
        // The prefix after "bos_" starts the path, then the year, 32 hex characters and the text
        // after the last dot: "my.photo.jpg" keeps ".jpg", and a name with no dot comes back
        // unchanged.
        assertTrue(UploadPathUtils.buildUploadPath("bos_fb", "/sdcard/a/my.photo.jpg").matches("fb/" + year + "/[0-9a-f]{32}\\.jpg"));
        assertEquals("/sdcard/a/photo", UploadPathUtils.buildUploadPath("bos_fb", "/sdcard/a/photo"));
        File exif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera_photo");
        // A file with no extension, holding only these bytes, still gets a path starting with
        // "jpg/".
        Files.write(exif.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 0});
        assertTrue(UploadPathUtils.buildUploadPath("bos_sq", exif.getPath()).startsWith("jpg/"));
        Locale before = Locale.getDefault();
        // 6 bytes / 1024 is about 0.0059, rounded to two places 0.01; the German locale checks the
        // result still reads as 0.01 when the decimal sign is a comma.
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        try {
            assertEquals(0.01, FileUtils2.getFormattedSize(exif.getPath(), 2), 1e-9);
        } finally {
            Locale.setDefault(before);
        }

        Context ctx = RuntimeEnvironment.getApplication();
        ContentResolver cr = ctx.getContentResolver();
        // The telephony device id wins when set; without it ANDROID_ID is used, and if that is
        // empty a 36-character id is generated, returned again on the next call and stored under
        // "imei".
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
