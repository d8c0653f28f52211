/*
 * Builds the form parameters for the two login requests and posts each one with
 * SecinfoHttpMgr.postSecuredRequest and the flag set to true. The caller's IHttpResponse receives
 * the JsonObject result.
 */
package com.garmetro.jsypj.login.api.impl;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.http.SecinfoHttpMgr;
import com.garmetro.jsypj.login.api.LoginApi;
import com.garmetro.jsypj.login.bean.LoginBean;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.utils.StringUtils;

import java.util.LinkedHashMap;

public class LoginApiImpl implements LoginApi {
    @Override
    public void quickLogin(String telNumber, IHttpResponse<JsonObject> responseEbable) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The phone number is sent under the key "username".
        params.put("username", telNumber);
        SecinfoHttpMgr.postSecuredRequest("https://auth.service.example/api/quicklogin", params, true, responseEbable);
    }

    @Override
    public void applinkLogin(LoginBean applinkBean, String telNumber, IHttpResponse<JsonObject> responseEbable) {
        String applink = applinkBean.getApplink();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Each bean field passes through StringUtils.toStr before it is added; telNumber is added
        // as given.
        params.put("applink", StringUtils.toStr(applink));
        params.put("openid", StringUtils.toStr(applinkBean.getOpenId()));
        params.put("pkgname", StringUtils.toStr(applinkBean.getPkgname()));
        params.put("nickName", StringUtils.toStr(applinkBean.getNickName()));
        params.put("sex", StringUtils.toStr(applinkBean.getSex()));
        params.put("photo", StringUtils.toStr(applinkBean.getPhoto()));
        // unionid is added only when applink equals "wx". The constant comes first so that a null
        // applink simply skips it.
        if ("wx".equals(applink)) {
            params.put("unionid", StringUtils.toStr(applinkBean.getUnionid()));
        }
        // The LinkedHashMap keeps insertion order, so mobileTel comes last.
        params.put("mobileTel", telNumber);
        SecinfoHttpMgr.postSecuredRequest("https://auth.service.example/api/applink", params, true, responseEbable);
    }
}
