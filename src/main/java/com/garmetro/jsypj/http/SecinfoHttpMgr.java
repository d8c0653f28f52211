/*
 * Sends GET or POST requests to any URL with an optional signature header, and downloads raw
 * response bodies, all through subscribeAndObserve with the caller's listener. Its header builder
 * follows the same steps as SecinfoBaseHttpMgr.buildHeader. It differs in filling a different bean
 * class and serializing it with JsonUtils.toJson, so the JSON it encodes depends on that class and
 * serializer.
 */
package com.garmetro.jsypj.http;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.http.bean.GarmetroSecinfoBean;
import com.garmetro.mylibrary.http.BaseHttpMgr;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.utils.SecretUtils;
import com.garmetro.mylibrary.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;
import rx.Observable;

public class SecinfoHttpMgr extends BaseHttpMgr {

    public static void getSecuredRequest(String url,
                                         LinkedHashMap<String, String> map,
                                         boolean isSecinfo,
                                         IHttpResponse<JsonObject> listener) {
        ApiService apiService = (ApiService) getService();
        Observable<JsonObject> response;
        // When this flag is false, no header is added and the map is sent unsigned. When it is
        // true and the map is null, the header is an empty string.
        if (isSecinfo) {
            String token = buildSecinfoToken(map);
            response = apiService.getSecured(token, url, map);
        } else {
            response = apiService.getForm(url, map);
        }
        subscribeAndObserve(response, listener);
    }

    public static void postSecuredRequest(String url,
                                          LinkedHashMap<String, String> map,
                                          boolean isSecinfo,
                                          IHttpResponse<JsonObject> listener) {
        ApiService apiService = (ApiService) getService();
        Observable<JsonObject> response;
        if (isSecinfo) {
            String token = buildSecinfoToken(map);
            response = apiService.postSecured(token, url, map);
        } else {
            response = apiService.postForm(url, map);
        }
        subscribeAndObserve(response, listener);
    }

    public static void downloadUrl(String url, final IHttpResponse<ResponseBody> listener) {
        // When StringUtils.isEmpty(url) is true the method returns without building a request or
        // ever calling the listener, so a caller waiting on it gets no callback.
        if (!StringUtils.isEmpty(url)) {
            ApiService apiService = (ApiService) getService();
            Observable<ResponseBody> response = apiService.downloadUrl(url);
            // The result is the raw ResponseBody, which the listener side must read and close.
            subscribeAndObserve(response, listener);
        }
    }

    public static String buildSecinfoToken(LinkedHashMap<String, String> map) {
        if (map == null) {
            return "";
        }
        GarmetroSecinfoBean header = new GarmetroSecinfoBean();
        // Two fresh Random instances each give one int, rendered in hex and joined. The token
        // therefore changes on every call, making each header different even for an identical map.
        String token = Integer.toHexString(new Random().nextInt())
                + Integer.toHexString(new Random().nextInt());
        String app = "android_" + AppVariables.PACKAGE_NAME + "_" + AppVariables.APP_VERSION_NAME;
        String time = String.valueOf(new Date().getTime() / 1000L);

        StringBuffer sbParams = new StringBuffer();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            sbParams.append(entry.getValue());
        }
        String data = token + app + time + sbParams.toString();

        // 签名：盐 + 数据 + 盐，取小写 MD5
        data = "YOUR_SIGN_SALT" + data + "YOUR_SIGN_SALT";
        // Any change to the concatenation order of token, app, time and values changes this
        // digest, so it must match what the receiver recomputes.
        String secKey = SecretUtils.MD5(data).toLowerCase();

        header.set_token(token);
        header.set_app(app);
        header.set_timestamp(time);
        header.set_secKey(secKey);

        try {
            // Returns the Base64 of the JSON's UTF-8 bytes. UTF-8 is always supported, so the ""
            // below is not expected to be returned.
            String secinfoBase64 = SecretUtils.encodeBase64(JsonUtils.toJson(header).getBytes("UTF-8"));
            return secinfoBase64;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

}
