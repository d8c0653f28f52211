/*
 * Posts to two fixed endpoints, each carrying a signature header built from the same form map by
 * buildSecinfoHeader. That builder repeats the steps of SecinfoBaseHttpMgr.buildHeader, because
 * this class extends BaseHttpMgr directly rather than inheriting buildHeader. Results reach the
 * listener only through subscribeAndObserve.
 */
package com.garmetro.jsypj.http;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.login.bean.HttpHeadBean;
import com.garmetro.jsypj.util.AppUtils;
import com.garmetro.mylibrary.http.BaseHttpMgr;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.utils.SecretUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import rx.Observable;

public class PeijiaHttpMgr extends BaseHttpMgr {

    public static void postWenda(LinkedHashMap<String, String> map,
                                      IHttpResponse<JsonObject> listener) {
        String header = buildSecinfoHeader(map);
        ApiService apiService = (ApiService) getService();
        Observable<JsonObject> response = apiService.postWenda(header, map);
        subscribeAndObserve(response, listener);
    }

    public static void postYuyue(LinkedHashMap<String, String> map,
                                 IHttpResponse<JsonObject> listener) {
        String header = buildSecinfoHeader(map);
        ApiService apiService = (ApiService) getService();
        Observable<JsonObject> response = apiService.postYuyue(header, map);
        subscribeAndObserve(response, listener);
    }

    /**
     * Returns "" for a null map. Otherwise it signs a random token, an app string built from
     * PACKAGE_NAME and APP_VERSION_NAME, the current time in whole seconds and all map values,
     * then Base64-encodes the JSON of the header bean.
     */
    public static String buildSecinfoHeader(LinkedHashMap<String, String> map) {
        if (map == null) {
            return "";
        }
        HttpHeadBean header = new HttpHeadBean();
        String token = Integer.toHexString(new Random().nextInt())
                + Integer.toHexString(new Random().nextInt());
        String app = "android_" + AppVariables.PACKAGE_NAME + "_" + AppVariables.APP_VERSION_NAME;
        // Milliseconds are divided by 1000 with integer division, so 12345678 ms becomes "12345".
        String time = String.valueOf(new Date().getTime() / 1000L);

        StringBuffer sbParams = new StringBuffer();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Only values are signed, never keys, in insertion order with no separator: {a=1,
            // b=23} contributes "123". A null value is appended as "null".
            sbParams.append(entry.getValue());
        }
        String data = token + app + time + sbParams.toString();

        data = "YOUR_SIGN_SALT" + data + "YOUR_SIGN_SALT";
        String secKey = SecretUtils.MD5(data).toLowerCase();

        header.set_token(token);
        header.set_app(app);
        header.set_timestamp(time);
        header.set_secKey(secKey);

        try {
            String secinfoBase64 = SecretUtils.encodeBase64(
                    AppUtils.toJson2(header).getBytes("UTF-8"));
            return secinfoBase64;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }



}
