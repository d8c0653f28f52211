/*
 * Builds the app's Retrofit service on an OkHttp client and keeps the last one built in a static
 * field. Builder collects headers, a log switch, a base URL and one network interceptor. build
 * wires these into an application interceptor that refuses requests when offline, stamps the
 * headers on each request and can log the outcome. Responses are parsed by Gson, and calls come
 * back as RxJava observables.
 */
package com.garmetro.mylibrary.http;

import android.content.Context;

import com.garmetro.mylibrary.exception.NetException;
import com.garmetro.mylibrary.log.RLog;
import com.garmetro.mylibrary.utils.AppToolUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpLoader {

    /**
     * Every build overwrites this, so it refers to the most recently built service; it is null
     * before the first build.
     */
    private static Object service;

    public static Object getService() {
        return service;
    }

    public static class Builder<T> {
        private final Map<String, String> headers = new HashMap<>();
        private boolean logSwitch;
        private String baseUrl;
        private Interceptor networkInterceptor;

        /**
         * Merged into the existing set: a later call with the same key replaces the earlier value,
         * and a null map is ignored.
         */
        public Builder<T> setHeader(HashMap<String, String> header) {
            if (header != null) {
                headers.putAll(header);
            }
            return this;
        }

        public Builder<T> setHttpLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }

        public Builder<T> setBaseUrl(String url) {
            baseUrl = url;
            return this;
        }

        /**
         * Only one network interceptor is kept, so a second call replaces the first.
         */
        public Builder<T> addNetworkInterceptor(Interceptor interceptor) {
            networkInterceptor = interceptor;
            return this;
        }

        public T build(Context context, Class<T> serviceClass) {
            // The interceptor reads headers and logSwitch from this builder at request time, so
            // later setter calls on the same builder still affect the built client.
            OkHttpClient.Builder client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    if (!AppToolUtils.isNetworkAvailable()) {
                        throw new NetException("network unavailable");
                    }
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, String> e : headers.entrySet()) {
                        // header replaces any value the request already had under that name.
                        request.header(e.getKey(), e.getValue());
                    }
                    Request r = request.build();
                    Response response = chain.proceed(r);
                    if (logSwitch) {
                        RLog.d(r.method() + " " + r.url() + " -> " + response.code());
                    }
                    return response;
                }
            });
            if (networkInterceptor != null) {
                client.addNetworkInterceptor(networkInterceptor);
            }
            // baseUrl must be set first, because Retrofit rejects a null URL or one that does not
            // end with a slash.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            T created = retrofit.create(serviceClass);
            service = created;
            return created;
        }
    }
}
