/*
 * Sets up the app's folder tree on external storage and offers helpers that detect an image type
 * from a path or its first four bytes and measure files and folders. initDirs creates the folders
 * and records their paths in static fields; getDataDir reads them and initializes lazily while the
 * main path is null. getImageExtension relies on readFileHeader, which relies on bytesToHex.
 * getFormattedSize sums sizes through getDirSize and getFileSize and rounds through formatSize.
 */
package com.garmetro.jsypj.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;

import com.garmetro.jsypj.config.GlobalConfig;
import com.garmetro.mylibrary.utils.AppToolUtils;
import com.garmetro.mylibrary.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件操作相关的功能
 */
public class FileUtils2 {

    /**
     * These static paths stay null until initDirs reaches the matching step; when external storage
     * is unusable they are never set.
     */
    private static String appDir; // 主目录 .../mainDir/
    private static String dataDir; // 数据目录 .../dataDir/
    private static String pictureDir; // 图片目录 .../pictureDir/
    private static String cacheImageDir; // 缓存图片目录 .../cacheImageDir/
    private static String audioDir; // 录音目录 .../audioDir/
    private static String tempDir; // 临时文件目录 .../tempDir/

    /**
     * 初始化应用的各个目录
     *
     * @param context 上下文
     */
    public static void initDirs(Context context) {
        // These locals shadow the static fields of the same names, which is why the assignments
        // below qualify the statics with FileUtils2.
        String mainDir, cacheDir, dataDir, pictureDir, audioDir, tempDir;
        PackageInfo packageInfo = AppToolUtils.getPackageInfo(context);
        // Without package info the folder name falls back to a fixed package string, so the tree
        // is still built under a stable name.
        String packageName = packageInfo != null ? packageInfo.packageName : "com.garmetro.jktt";
        mainDir = File.separator + packageName + File.separator;
        dataDir = mainDir + GlobalConfig.dataDir + File.separator;
        pictureDir = mainDir + GlobalConfig.pictureDir + File.separator;
        cacheDir = mainDir + GlobalConfig.cacheDir + File.separator;
        audioDir = mainDir + GlobalConfig.audioDir + File.separator;
        tempDir = mainDir + "temp" + File.separator;

        try {
            // Returning here leaves every static path null, so getDataDir retries initDirs on each
            // call and returns null while storage stays unavailable.
            if (!AppToolUtils.isCanUseSD()) {
                return;
            }
            File appDir; // 创建文件夹，主目录 .../mainDir/
            File pictureDirFile;// 创建文件夹，图片目录 .../pictureDir/
            File dataDirFile;// 创建文件夹，数据目录 .../dataDir/
            File cacheDirFile; // 缓存图片目录 .../cacheImageDir/
            File audioDirFile; // 录音目录 .../audioDir/
            File sdcarDir = Environment.getExternalStorageDirectory();
            // Each folder is created with mkdirs only when missing, and its path is stored
            // whatever mkdirs returns; an exception in any step skips the rest, leaving later
            // paths unset.
            appDir = new File(sdcarDir.getAbsolutePath() + mainDir);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            FileUtils2.appDir = appDir.getPath();
            cacheDirFile = new File(sdcarDir.getAbsolutePath() + cacheDir);
            if (!cacheDirFile.exists()) {
                cacheDirFile.mkdirs();
            }
            // The cache folder's path goes into cacheImageDir; no static field is named cacheDir.
            cacheImageDir = cacheDirFile.getPath();
            dataDirFile = new File(sdcarDir.getAbsolutePath() + dataDir);
            if (!dataDirFile.exists()) {
                dataDirFile.mkdirs();
            }
            FileUtils2.dataDir = dataDirFile.getPath();
            pictureDirFile = new File(sdcarDir.getAbsolutePath() + pictureDir);

            if (!pictureDirFile.exists()) {
                pictureDirFile.mkdirs();
            }
            FileUtils2.pictureDir = pictureDirFile.getPath();
            audioDirFile = new File(sdcarDir.getAbsolutePath() + audioDir);
            if (!audioDirFile.exists()) {
                audioDirFile.mkdirs();
            }
            FileUtils2.audioDir = audioDirFile.getPath();

            File tempDirFile = new File(sdcarDir.getAbsolutePath() + tempDir);
            if (!tempDirFile.exists()) {
                tempDirFile.mkdirs();
            }
            FileUtils2.tempDir = tempDirFile.getPath();

            // 主目录下放置.nomedia，避免图片被媒体库扫描
            File noMediaFile = new File(sdcarDir.getAbsolutePath() + mainDir + "/.nomedia");
            // Creating the marker only when absent keeps repeated initDirs calls harmless; a
            // failure here is printed and does not undo the folders.
            if (!noMediaFile.exists()) {
                try {
                    noMediaFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取数据目录
     */
    public static String getDataDir(Context context) {
        // appDir is the first static path set, so a non-null value means initDirs got past the
        // storage check at least once.
        if ((appDir == null)) {
            initDirs(context);
        }
        return dataDir;
    }

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param bytes 要转换的字节数组
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        // Null or empty input returns null, not an empty string. Each byte is masked to 0-255 and
        // zero-padded: byte -1 gives FF, and byte 10 gives a, padded to 0A.
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                int v = bytes[i] & 0xFF;
                String hv = Integer.toHexString(v).toUpperCase();
                if (hv.length() < 2) {
                    builder.append(0);
                }
                builder.append(hv);
            }
            return builder.toString();
        }
        return null;
    }

    public static String readFileHeader(String filePath) {
        FileInputStream fis = null;
        try {
            // Any failure, such as a missing or unreadable file, returns null; the stream is
            // closed whenever it was opened.
            fis = new FileInputStream(filePath);
            // 只读4位
            byte[] bytes = new byte[4];
            fis.read(bytes, 0, bytes.length);
            return bytesToHex(bytes);
        } catch (Exception ignored) {

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    // 根据Bytes获取文件的扩展名（读取前4个字节，转HEX -> 字符）
    public static String getImageExtension(String path) {

        // Suffix checks come first and are case-sensitive, so photo.jpg returns jpg without
        // reading the file, while photo.JPG falls through to the header check.
        if (StringUtils.isEmpty(path)) {
            return "";
        }
        if (path.endsWith(".jpg")) {
            return "jpg";
        } else if (path.endsWith(".png")) {
            return "png";
        } else if (path.endsWith(".gif")) {
            return "gif";
        }
        String type = "";
        String str = readFileHeader(path);
        // An unreadable file and an unmatched header both yield an empty string, never null.
        if (str == null) {
            return "";
        }
        // readFileHeader always returns 8 uppercase hex digits, so new labels must be written the
        // same way. A JPEG starts FFD8FF plus a marker byte: all but JFIF (E0) go under "FFD8FF".
        if (str.startsWith("FFD8FF") && !str.equals("FFD8FFE0")) {
            str = "FFD8FF";
        }
        switch (str) {
            case "89504E47":
                type = "png";
                break;

            case "47494638":
                type = "gif";
                break;

            case "FFD8FF":
                type = "jpg";
                break;
            case "FFD8FFE0":
                type = "jpeg";
                break;
            case "52494646":
                type = "webpp";
                break;

            case "424D76D2":
                type = "bmp";
                break;

            default:
                break;
        }
        if (StringUtils.isEmpty(type)) {
            return "";
        }
        return type;
    }


    // 取得文件大小
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        // A missing file is created empty as a side effect and counted as 0 bytes; for an existing
        // file the size is what available() reports on a fresh stream.
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        } else {
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    // 取得文件夹大小
    private static long getDirSize(File f) throws Exception {
        long size = 0;
        // listFiles returns null for a non-directory or on an I/O error, and that case adds 0;
        // subfolders are summed recursively.
        File flist[] = f.listFiles();
        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirSize(flist[i]);
                } else {
                    size = size + getFileSize(flist[i]);
                }
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     *
     * @param fileS    大小
     * @param sizeType 单位
     */
    private static double formatSize(long fileS, int sizeType) {
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)); // Double.valueOf reads only '.'
        double fileSizeLong = 0;
        // The value is rounded to two decimals as text and parsed back, e.g. 1536 bytes with
        // sizeType 2 gives 1.5; a sizeType outside 1 to 4 returns 0.
        switch (sizeType) {
            case 1:
                fileSizeLong = Double.valueOf(df.format(((double) fileS)));
                break;
            case 2:
                fileSizeLong = Double.valueOf(df.format(((double) fileS / 1024)));
                break;
            case 3:
                fileSizeLong = Double
                        .valueOf(df.format((double) fileS / (1024 * 1024)));
                break;
            case 4:
                // 1024*1024*1024 is 1073741824, which still fits in an int, so this divisor does
                // not overflow.
                fileSizeLong = Double.valueOf(df.format((double) fileS
                        / (1024 * 1024 * 1024)));
                break;
            default:
                break;
        }
        return fileSizeLong;
    }

    /**
     * 调用此方法自动计算指定文件或指定文件夹的大小
     *
     * @param filePath 文件路径
     * @param sizeType 需要返回的单位  1=b   2=kb   3=mb   4=gb
     * @return 按指定单位计算好的大小
     */
    public static double getFormattedSize(String filePath, int sizeType) {
        File f = new File(filePath);
        long size = 0;
        // If measuring throws, size keeps 0 and the method returns 0 in the chosen unit instead of
        // failing.
        try {
            if (f.isDirectory()) {
                size = getDirSize(f);
            } else {
                size = getFileSize(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return formatSize(size, sizeType);

    }
}
