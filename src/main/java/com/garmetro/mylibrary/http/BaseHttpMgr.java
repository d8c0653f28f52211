/*
 * Entry point for network code. It exposes the service HttpLoader built, holds a static hook for
 * the cache layer's requests, and runs an observable on an IO thread with its results delivered on
 * the main thread.
 */
package com.garmetro.mylibrary.http;

import com.google.gson.JsonObject;
import com.garmetro.mylibrary.utils.AsyncUtils;

import java.util.LinkedHashMap;

import okhttp3.ResponseBody;
import rx.Observable;

public class BaseHttpMgr {

    /** Requests the cache layer (YBNetCacheHandler) makes; set by the app at start-up. */
    public static CacheNetRequest cacheNetRequest;

    public interface CacheNetRequest {
        void loadUrlWithGet(String url, LinkedHashMap<String, String> params, boolean isSecinfo, IHttpResponse<JsonObject> response);

        void loadUrlWithPost(String url, LinkedHashMap<String, String> params, boolean isSecinfo, IHttpResponse<JsonObject> response);

        void downloadFile(String url, IHttpResponse<ResponseBody> response);
    }

    /** The Retrofit service made by HttpLoader.Builder.build. */
    public static Object getService() {
        // Returns null until a Builder.build has run; callers cast the result to their service
        // interface.
        return HttpLoader.getService();
    }

    /**
     * Same threading as AsyncUtils: the work runs on Schedulers.io(), and the response callbacks
     * run on the main looper.
     */
    public static <T> void subscribeAndObserve(Observable<T> observable, IHttpResponse<T> response) {
        AsyncUtils.subscribeAndObserve(observable, response);
    }
}
