/*
 * Builds the remote path for an uploaded file from its local path and a module name; an unknown
 * module gets the local path back unchanged.
 */
package com.garmetro.jsypj.util;

import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.mylibrary.utils.SecretUtils;
import com.garmetro.mylibrary.utils.StringUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 图片上传时路径的拼接
 */
public class UploadPathUtils {
    public static String buildUploadPath(String module,String localPath) {
        File file = new File(localPath);
        String formatPath = localPath;
        String mFilePath;
        switch (module) {
            case "bos_sq"://按MD5切分，两位一级
                String extension = FileUtils2.getImageExtension(localPath);
                // The hash mixes user id, file name and current time, so two calls for the same
                // file give different paths.
                String mFileMD5 = SecretUtils.MD5(UserManager.getSqh() + file.getName() + System.currentTimeMillis());
                if (StringUtils.isEmpty(mFileMD5)) {
                    return localPath;
                }
                mFileMD5 = mFileMD5.toLowerCase(Locale.US);
                // A lower-case hash abcdef12... becomes ab/cd/ef/12/...; the full result is
                // extension/ab/cd/ef/12/rest/img, starting with a slash when no extension was
                // found.
                mFilePath = mFileMD5.substring(0, 2) + "/"
                        + mFileMD5.substring(2, 4) + "/"
                        + mFileMD5.substring(4, 6) + "/"
                        + mFileMD5.substring(6, 8) + "/"
                        + mFileMD5.substring(8, mFileMD5.length());//识别信息拼接
                formatPath = extension + "/" + mFilePath + "/" +"img";

                break;

            case "bos_fb":
                String mPrefixPath = "fb/" + Integer.toString(Calendar.getInstance().get(Calendar.YEAR)) + "/";
                String[] mFileName = file.getName().split("\\.");
                mFileMD5 = SecretUtils.MD5(file.getName() + System.currentTimeMillis());
                // A name without a dot, such as photo, returns the local path; photo.v2.png keeps
                // only png, giving fb/<year>/<hash>.png.
                if (mFileName.length < 2 || StringUtils.isEmpty(mFileMD5)) {
                    return localPath;
                }
                formatPath = mPrefixPath + mFileMD5.toLowerCase(Locale.US) + "." + mFileName[mFileName.length - 1];
                break;
        }

        return formatPath;
    }
}
