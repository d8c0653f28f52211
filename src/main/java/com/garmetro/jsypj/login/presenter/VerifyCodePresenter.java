/*
 * Drives the verification-code step of login for one LoginBean. sendVerifyCode asks for a code,
 * through quickLogin for phone beans or applinkLogin otherwise. quickLogin(verifyCode) then posts
 * the phone number and code to finish login. Both paths report outcomes through toasts and
 * VerifyCodeView callbacks. Each call builds its own anonymous IHttpResponse, and every onNext
 * result is cast to JsonObject, so any other type throws ClassCastException.
 */
package com.garmetro.jsypj.login.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.http.AppConfigHttpMgr;
import com.garmetro.jsypj.login.api.LoginApi;
import com.garmetro.jsypj.login.api.impl.LoginApiImpl;
import com.garmetro.jsypj.login.bean.LoginBean;
import com.garmetro.jsypj.login.view.VerifyCodeView;
import com.garmetro.jsypj.util.JsonResultUtils;
import com.garmetro.mylibrary.exception.NetException;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.widget.CustomToast;

import java.net.ConnectException;
import java.util.LinkedHashMap;

/**
 * All calls rely on the LoginBean given to the constructor. A null bean makes sendVerifyCode and
 * quickLogin throw.
 */
public class VerifyCodePresenter {
    private Context context;
    private VerifyCodeView view;
    private LoginApi model;
    private LoginBean loginBean;

    public VerifyCodePresenter(Context context, VerifyCodeView view, LoginBean loginBean) {
        this.context = context;
        this.view = view;
        model = new LoginApiImpl();
        this.loginBean = loginBean;
    }
    public void sendVerifyCode(){
        IHttpResponse response = new IHttpResponse() {
            @Override
            public void onNext(Object result) {
                handleResponse((JsonObject) result);
            }

            @Override
            public void onError(Throwable e) {
                // Network-type failures get a connectivity message and all others get a generic
                // one. In both cases the view is told that verification failed.
                if (e instanceof NetException || e instanceof ConnectException) {
                    CustomToast.getInstance(context).showToast("当前网络貌似出了点问题");
                } else {
                    CustomToast.getInstance(context).showToast("验证码获取失败，请稍后再试");
                }
                view.onVerifyFailed();
            }
            // When the result is not a success the view is notified. The server's "resume" text is
            // shown on success and failure alike.
            public void handleResponse(JsonObject result){
                if(!JsonResultUtils.isSuccess(result)){
                    view.onVerifyFailed();
                }
                CustomToast.getInstance(context).showToast(JsonUtils.getString(result,"resume"));
            }
            @Override
            public void onCompleted() {

            }
        };
        // Phone logins request a code by number alone. Third-party logins send the whole bean
        // along with the number.
        if(LoginBean.APP_LINK_TEL.equals(loginBean.getApplink())){
            model.quickLogin(loginBean.getMobileTel(),response);
        }else{
            model.applinkLogin(loginBean, loginBean.getMobileTel(),response);
        }
    }
    /**
     * 快捷登陆
     *
     * @param verifyCode
     */
    public void quickLogin(final String verifyCode) {
        // Keys are sent in insertion order: username, then verifyCode.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username",loginBean.getMobileTel());
        params.put("verifyCode",verifyCode);
        IHttpResponse response = new IHttpResponse() {
            @Override
            public void onNext(Object o) {
                handleResponse((JsonObject) o);
            }

            @Override
            public void onError(Throwable e) {
                // Only a toast is shown here; the view gets no callback on error.
                if (e instanceof NetException || e instanceof ConnectException) {
                    CustomToast.getInstance(context).showToast("当前网络貌似出了点问题");
                } else {
                    CustomToast.getInstance(context).showToast("登录失败，请稍后再试");
                }
            }

            @Override
            public void onCompleted() {

            }
            public void handleResponse(JsonObject result){
                // Both checks must pass to reach onVerifyCode. For example, isSuccess with "ecode"
                // 201 shows the "resume" toast but does not call the view.
                if(JsonResultUtils.isSuccess(result)){
                    if(JsonUtils.getInt(result,"ecode") == LoginBean.LOGIN_SUCCESS){
                        view.onVerifyCode(JsonResultUtils.getData(result));
                    }
                }
                CustomToast.getInstance(context).showToast(JsonUtils.getString(result,"resume"));
            }
        };
        String url = "https://auth.example/api/quicklogin";
        AppConfigHttpMgr.postRequest(url, params,true, response);
    }
}
