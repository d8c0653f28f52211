/*
 * Builds a phone-login LoginBean and hands it to a LoginView. It also forwards activity auth
 * results to a Weibo SsoHandler when one is present.
 */
package com.garmetro.jsypj.login.presenter;

import android.content.Context;
import android.content.Intent;

import com.garmetro.jsypj.login.api.LoginApi;
import com.garmetro.jsypj.login.api.impl.LoginApiImpl;
import com.garmetro.jsypj.login.bean.LoginBean;
import com.garmetro.jsypj.login.view.LoginView;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class LoginHandler {
    private Context context;
    private LoginView view;
    private LoginApi model;
    private LoginBean loginBean;

    private SsoHandler ssoHandler;

    public LoginHandler(Context context, LoginView view) {
        this.context = context;
        this.view = view;
        model = new LoginApiImpl();
    }
    /**
     * The bean is created and tagged with APP_LINK_TEL only on the first call. Later calls reuse
     * the same instance and only overwrite mobileTel before notifying the view again.
     */
    public void loginWithMobile(String mobile){
        if(loginBean == null){
            loginBean = new LoginBean();
            loginBean.setApplink(LoginBean.APP_LINK_TEL);
        }
        loginBean.setMobileTel(mobile);
        view.onLogin(loginBean);
    }

    /**
     * Does nothing when ssoHandler is null. Otherwise the request code, result code and intent
     * pass through unchanged.
     */
    public void handleAuthResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            /**
             * 执行 SsoHandler 相应的 authorizeCallBack() 方法
             */
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
