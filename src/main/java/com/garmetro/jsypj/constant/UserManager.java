/*
 * Keeps the logged-in user in a static field and mirrors it into SharedPreferences through
 * SharedUtil. Logged-in state is the stored "login_flag", not whether currentUser is set: while
 * the flag is false, every getter works on a fresh empty UserInfo. setCurrentUser is the login
 * path: it saves the user, fills the AppVariables city ids from the user's SQH, records the
 * last-login keys and sets the flag.
 */
package com.garmetro.jsypj.constant;

import com.garmetro.jsypj.GarmetroApplication;
import com.garmetro.jsypj.bean.UserInfo;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.utils.StringUtils;

/**
 * 用户信息管理
 */
public class UserManager {

    /**
     * Not reloaded from the saved "user_info" string here, so after a process restart it starts
     * null and getCurrentUser creates an empty UserInfo.
     */
    private static UserInfo currentUser;

    public static boolean isLoggedIn() {
        return SharedUtil.getBoolean(GarmetroApplication.getApplication(), "login_flag", false);
    }

    public static void setLoggedIn(boolean isLoggedIn) {
        SharedUtil.putBoolean(GarmetroApplication.getApplication(), "login_flag", isLoggedIn);
    }

    public static String getSqh() {
        // An empty or missing value is reported as "0", the same default setCurrentUser uses.
        return !StringUtils.isEmpty(getCurrentUser().getSQH()) ? getCurrentUser().getSQH() : "0";
    }

    public static String getUserName() {
        return getCurrentUser().getUserName();
    }

    public static String getNickName() {
        return getCurrentUser().getNickName();
    }

    public static String getPhoto() {
        return getCurrentUser().getPhoto();
    }

    public static String getSex() {
        return getCurrentUser().getSex();
    }

    public static String getBirthDay() {
        return getCurrentUser().getBirthDay();
    }

    public static String getMobileTel() {
        return getCurrentUser().getMobileTel();
    }

    public static String getSqhKey() {
        return getCurrentUser().getSQHKEY();
    }

    public static String getEditionDt() {
        return getCurrentUser().getEditionDT();
    }

    /**
     * Creates a user if none is held, so this works before login; the change is saved right away.
     */
    public static void setPca(String pca) {
        if (currentUser == null) {
            currentUser = new UserInfo();
        }
        currentUser.setPCA(pca);
        saveUserInfo();
    }

    private static void saveUserInfo() {
        // Saves currentUser.toString(), so what is stored depends on UserInfo's toString; with no
        // user, null is passed.
        SharedUtil.putString(GarmetroApplication.getApplication(), "user_info", currentUser == null ? null : currentUser.toString());
    }

    public static void setCurrentUser(UserInfo currentUser) {
        // Passing null saves no user but leaves login_flag and the other stored keys as they were.
        UserManager.currentUser = currentUser;
        saveUserInfo();
        if (currentUser != null) {
            //存储用户last_sqh_
            String sqh = "0";
            String sqhKey = "0";
            if (!StringUtils.isEmpty(currentUser.getSQH())) {
                sqh = currentUser.getSQH();
            }
            if (!StringUtils.isEmpty(currentUser.getSQHKEY())) {
                sqhKey = currentUser.getSQHKEY();
            }

            // Integer.valueOf throws NumberFormatException for a non-numeric SQH; an empty SQH has
            // already become "0" above.
            AppVariables.cityId = Integer.valueOf(sqh);
            AppVariables.selectedCityId = AppVariables.cityId;
            SharedUtil.putString(GarmetroApplication.getApplication(), "user_last_login_sqh", sqh);
            SharedUtil.putString(GarmetroApplication.getApplication(), "user_last_login_sqhkey", sqhKey);
            setLoggedIn(true);
            // A per-user key built from SQH; for example, SQH "12" stores the login time under
            // "12_user_login_time".
            SharedUtil.putString(GarmetroApplication.getApplication(), currentUser.getSQH() + "_user_login_time", String.valueOf(System.currentTimeMillis()));
            SharedUtil.putString(GarmetroApplication.getApplication(), "current_user", currentUser.getSQH());
            SharedUtil.putString(GarmetroApplication.getApplication(), "current_user_sqhkey", currentUser.getSQHKEY());
            SharedUtil.putString(GarmetroApplication.getApplication(), "user_jsonInfo_sqh_" + currentUser.getSQH(), JsonUtils.toJson(currentUser));
            //同步保存一次登录手机号码
            SharedUtil.putString(GarmetroApplication.getApplication(), "user_last_login_tel", currentUser.getMobileTel());
        }
    }

    public static UserInfo getCurrentUser() {
        // Returns a new throwaway UserInfo on each call while logged out, so setters called on it
        // are not kept.
        if (!isLoggedIn()) {
            return new UserInfo();
        }
        if (currentUser == null) {
            currentUser = new UserInfo();
        }
        return currentUser;
    }

}
