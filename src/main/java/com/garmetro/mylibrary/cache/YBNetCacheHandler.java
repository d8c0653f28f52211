/*
 * Both fetchData overloads first look in the private "yb_net_cache" preferences for text stored
 * under key whose fetch time is younger than expirationTime. A hit calls complete synchronously
 * and skips the network. On a miss the request goes through BaseHttpMgr.cacheNetRequest, and the
 * response is stored with the current time before complete receives it. Errors are only logged, so
 * complete is never called when a request fails. BaseApplication must already be created, because
 * prefs reads its static instance.
 */
package com.garmetro.mylibrary.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.garmetro.mylibrary.BaseApplication;
import com.garmetro.mylibrary.http.BaseHttpMgr;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.log.RLog;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.ResponseBody;

/** Keeps fetched text per key with the time it was fetched; answers from it until expirationTime (ms) has passed. */
public class YBNetCacheHandler {

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences("yb_net_cache", Context.MODE_PRIVATE);
    }

    private static String cached(String key, long expirationTime) {
        SharedPreferences sp = prefs();
        // A missing time reads as 0, which is older than any normal expirationTime. Fetched at
        // 1000 ms with expirationTime 60000: at 61000 ms the difference equals 60000, the check
        // fails, and the text is fetched again.
        long time = sp.getLong(key + "@time", 0);
        if (System.currentTimeMillis() - time < expirationTime) {
            // Gives null if a time exists but the text does not, which also forces a fetch.
            return sp.getString(key, null);
        }
        return null;
    }

    private static void store(String key, String text) {
        // Text and time go in one edit, so they are written together. apply writes in the
        // background.
        prefs().edit().putString(key, text).putLong(key + "@time", System.currentTimeMillis()).apply();
    }

    /** Plain GET of url (the raw body is cached). */
    public static void fetchData(final String key, String url, long expirationTime, final YBNetCacheComplete complete) {
        String text = cached(key, expirationTime);
        if (text != null) {
            complete.callBack(text);
            return;
        }
        BaseHttpMgr.cacheNetRequest.downloadFile(url, new IHttpResponse<ResponseBody>() {
            @Override
            public void onNext(ResponseBody body) {
                try {
                    // OkHttp's string() reads the whole body into memory. An IOException here is
                    // logged and complete is not called.
                    String s = body.string();
                    store(key, s);
                    complete.callBack(s);
                } catch (IOException e) {
                    RLog.e(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                RLog.e(e);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public static void fetchData(final String key, YBNetCacheMethod method, String url, LinkedHashMap<String, String> params,
                                 boolean isSecinfo, int expirationTime, YBNetCacheOperation operation, final YBNetCacheComplete complete) {
        String text = cached(key, expirationTime);
        if (text != null) {
            complete.callBack(text);
            return;
        }
        IHttpResponse<JsonObject> response = new IHttpResponse<JsonObject>() {
            @Override
            public void onNext(JsonObject jsonObject) {
                // A null object becomes the text "null", which is then cached like any other
                // response.
                String s = String.valueOf(jsonObject);
                store(key, s);
                complete.callBack(s);
            }

            @Override
            public void onError(Throwable e) {
                RLog.e(e);
            }

            @Override
            public void onCompleted() {
            }
        };
        // Any value other than Post, null included, sends a GET.
        if (method == YBNetCacheMethod.YBNetCacheMethodPost) {
            BaseHttpMgr.cacheNetRequest.loadUrlWithPost(url, params, isSecinfo, response);
        } else {
            BaseHttpMgr.cacheNetRequest.loadUrlWithGet(url, params, isSecinfo, response);
        }
    }
}
