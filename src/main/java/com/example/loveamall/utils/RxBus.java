/*
 * A process-wide event bus. post pushes any object into a serialized subject, so posts from
 * several threads are delivered one at a time. toObservable hands out only events of the given
 * type, subclasses included, that are posted after subscribing.
 */
package com.example.loveamall.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final SerializedSubject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    private RxBus() {
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
