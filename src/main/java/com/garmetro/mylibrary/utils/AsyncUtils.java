/*
 * Moves Rx work off the main thread and brings the results back. Subscriptions start on the IO
 * scheduler, and notifications are posted to the main looper through MAIN_THREAD.
 */
package com.garmetro.mylibrary.utils;

import android.os.Handler;
import android.os.Looper;

import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.log.RLog;

import java.util.concurrent.Executor;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AsyncUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Runs actions on the Android main thread (RxJava 1 has no AndroidSchedulers). */
    public static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            // Each action becomes a message on the main looper, so delivery is always
            // asynchronous, even when the caller is already on the main thread.
            MAIN_HANDLER.post(command);
        }
    });

    public static <T> void subscribeAndObserve(Observable<T> observable, IHttpResponse<T> response) {
        observable.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD).subscribe(response);
    }

    public static <T> void subscribeAndObserve(Observable<T> observable, Action1<? super T> action) {
        // The error action is required: without it, RxJava 1 raises OnErrorNotImplementedException
        // on the first error. Here errors are only logged.
        observable.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD).subscribe(action, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                RLog.e(e);
            }
        });
    }
}
