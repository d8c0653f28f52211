/*
 * Callback type for HTTP results: an RxJava Observer whose three methods are redeclared without
 * change.
 */
package com.garmetro.mylibrary.http;

import rx.Observer;

public interface IHttpResponse<T> extends Observer<T> {
    @Override
    void onNext(T t);

    @Override
    void onError(Throwable e);

    @Override
    void onCompleted();
}
