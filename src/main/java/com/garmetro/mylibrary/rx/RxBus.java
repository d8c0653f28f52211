/*
 * Process-wide event bus: post pushes any object to all current subscribers, and toObserverable
 * filters the stream down to one type and its subclasses.
 */
package com.garmetro.mylibrary.rx;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    /**
     * PublishSubject replays nothing, so events posted before a subscription are lost. The
     * serialized wrapper lets several threads post at once.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObserverable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
