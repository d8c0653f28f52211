/*
 * OkHttp interceptor that passes the request on unchanged and rethrows any IOException from the
 * rest of the chain as a NetException.
 */
package com.garmetro.jsypj.http.interceptor;

import com.garmetro.mylibrary.exception.NetException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * A connection that breaks while a request is on the wire is reported as the app's NetException.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException e) {
            // initCause keeps the original IOException as the cause; the cast works because
            // initCause returns the same object, typed as Throwable.
            throw (NetException) new NetException(e.getMessage()).initCause(e);
        }
    }
}
