package com.garmetro.jsypj.login.api;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.login.bean.LoginBean;
import com.garmetro.mylibrary.http.IHttpResponse;

/**
 * Both calls are asynchronous in shape: the server's JSON reply arrives through the callback, not
 * as a return value.
 */
public interface LoginApi {
    /**
     * 普通登录
     *
     * @param telNumber     手机号
     * @param responseEbable
     */
    void quickLogin(String telNumber, IHttpResponse<JsonObject> responseEbable);

    /**
     * applink登录
     *
     * @param applinkBean   applink登录返回信息
     * @param telNumber     手机号
     * @param responseEbable
     */
    void applinkLogin(LoginBean applinkBean, String telNumber, IHttpResponse<JsonObject> responseEbable);
}
