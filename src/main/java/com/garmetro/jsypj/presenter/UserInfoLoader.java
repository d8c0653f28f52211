/*
 * Restores the logged-in user into UserManager. load schedules loadUserInfo on the main thread
 * after 100 ms. loadUserInfo reads the saved user id and key and loads that user's cached profile
 * JSON. It then either uses the cache directly or asks the server, falling back to the cache on
 * error, and the outcome is announced on RxBus.
 */
package com.garmetro.jsypj.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.bean.UserInfo;
import com.garmetro.jsypj.config.GlobalConfig;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.http.HeaderHttpMgr;
import com.garmetro.jsypj.login.bean.UserInfoBean;
import com.garmetro.jsypj.login.view.LoginMarker;
import com.garmetro.jsypj.util.AppUtils;
import com.garmetro.jsypj.util.DateUtils;
import com.garmetro.jsypj.util.UiHandler;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.utils.StringUtils;

@SuppressWarnings("")
public class UserInfoLoader {

    private Context context;
    private LoginMarker view;

    public UserInfoLoader(Context context, LoginMarker view) {
        this.context = context;
        this.view = view;
    }

    public void load() {
        UiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUserInfo();
            }
        }, 100);
    }

    private void loadUserInfo() {
        // Both preferences must hold a non-empty value other than "0"; otherwise the method
        // returns without setting a user or posting any event.
        String sqh = SharedUtil.getString(context, "current_user", "");
        String sqhkey = SharedUtil.getString(context, "current_user_sqhkey", "");
        if (StringUtils.isEmpty(sqh) || "0".equals(sqh)
                || StringUtils.isEmpty(sqhkey) || "0".equals(sqhkey)) {
            //没有登录用户
            return;
        }

        // The cache is keyed by user id, e.g. user_jsonInfo_sqh_1001 for id 1001; the success path
        // rewrites the same key.
        String userInfoString = SharedUtil.getString(context, "user_jsonInfo_sqh_" +
                sqh, "");
        final UserInfo userInfo = AppUtils.fromJson2(userInfoString, UserInfo.class);
        String lastEditTime = StringUtils.toStr(userInfo.getEditionDT());

        String[] sqhSqhkey = new String[]{sqh, sqhkey};
        // The request is skipped only when app config data exists and compareTimeStrings returns 1
        // for UserManager's edition time against the config's user edition time, both read as
        // yyyy-MM-dd HH:mm:ss. Any other result goes to the server.
        if (GlobalConfig.appConfig != null && GlobalConfig.appConfig.getData() != null
                && DateUtils.compareTimeStrings(UserManager.getEditionDt(), "yyyy-MM-dd HH:mm:ss",
                GlobalConfig.appConfig.getData().getUserEditionDt(), "yyyy-MM-dd HH:mm:ss") == 1) {
            UserManager.setCurrentUser(userInfo);
        } else {
            HeaderHttpMgr.postWithHeader(sqhSqhkey, new IHttpResponse() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // 用户信息接口请求失败时使用本地缓存的用户信息
                    UserManager.setCurrentUser(userInfo);
                    // This path posts the UserInfo object itself, while the response path posts
                    // RxBean.instance(1), so subscribers must handle both to learn that loading
                    // finished.
                    RxBus.getDefault().post(userInfo);
                }


                @Override
                public void onNext(Object jsonObject) {
                    handleResponse((JsonObject) jsonObject);
                }

                public void handleResponse(JsonObject jsonObject) {
                    UserInfo user = userInfo;
                    if (jsonObject != null) {
                        String json = jsonObject.toString();
                        UserInfoBean bean = JsonUtils.fromJson(json, UserInfoBean.class);
                        if (bean != null && "success".equals(bean.getResult())) {
                            UserInfo databean = bean.getData();

                            int ir = DateUtils.compareTimeStrings(bean.getData().getEditionDT(),
                                    "yyyy-MM-dd HH:mm:ss", lastEditTime, "yyyy-MM-dd HH:mm:ss");

                            // The server copy is saved and adopted only when its EditionDT
                            // compares as 1 against the cached edit time; otherwise user stays the
                            // cached copy.
                            if (ir == 1) {
                                SharedUtil.putString(context, "user_jsonInfo_sqh_" + sqh, JsonUtils.toJson(databean));
                                UserManager.setCurrentUser(databean);
                                user = databean;
                            }
                        }
                    }

                    // Runs for every response, including a failed or unparsable one, so the
                    // current user is always set before the event is posted.
                    UserManager.setCurrentUser(user);

                    RxBus.getDefault().post(RxBean.instance(1));

                }
            });
        }

    }


}
