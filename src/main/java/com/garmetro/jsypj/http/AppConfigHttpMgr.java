/*
 * Static helpers that fetch the app configuration and send GET or POST requests to any URL. They
 * can add the signature header that the inherited buildHeader derives from the same map. Each
 * method builds an Observable from the service and passes it, with the listener, to
 * subscribeAndObserve, so results reach the caller only through that listener.
 */
package com.garmetro.jsypj.http;

import com.google.gson.JsonObject;
import com.garmetro.mylibrary.http.IHttpResponse;

import java.util.LinkedHashMap;

import rx.Observable;

public class AppConfigHttpMgr extends SecinfoBaseHttpMgr {

    public static void fetchAppConfig(IHttpResponse<JsonObject> listener) {
        ApiService apiService = (ApiService) getService();
        Observable<JsonObject> response = apiService.fetchAppConfig();
        subscribeAndObserve(response, listener);
    }

    public static void getRequest(String url, LinkedHashMap<String, String> map,
                                  boolean isSecinfo, IHttpResponse<JsonObject> listener) {
        ApiService apiService = (ApiService) getService();
        Observable<JsonObject> response;
        if (isSecinfo) {
            // The header signs the map values in their current order. The map must not change
            // between this call and the request below, or the signature will no longer match the
            // sent values.
            String token = buildHeader(map);
            response = apiService.getSecured(token, url, map);
        } else {
            response = apiService.getForm(url, map);
        }
        subscribeAndObserve(response, listener);
    }

    public static void postRequest(String url, LinkedHashMap<String, String> map,
                                   boolean isSecinfo, IHttpResponse<JsonObject> listener) {
        ApiService apiService = (ApiService) getService();
        Observable<JsonObject> response;
        if (isSecinfo) {
            String token = buildHeader(map);
            response = apiService.postSecured(token, url, map);
        } else {
            response = apiService.postForm(url, map);
        }
        subscribeAndObserve(response, listener);
    }

    public static void cancelFetch(IHttpResponse listener) {
    }

    public static void cancelUpload(IHttpResponse listener) {
    }

}
