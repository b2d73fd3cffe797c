/*
 * Ends an Observable when a chosen event appears on a BehaviorSubject; K is the event type and T
 * the item type. takeUntil completes downstream and disposes upstream on the first matching event.
 */
package com.dranorel.creativecenter.base;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

public final class LifeCycleTransformer<K, T> implements ObservableTransformer<T, T> {
    private BehaviorSubject<K> mSubject;
    private K mBindEvent;
    
    public LifeCycleTransformer(BehaviorSubject<K> mSubject, K mBindEvent) {
        this.mSubject = mSubject;
        this.mBindEvent = mBindEvent;
    }
    
    @Override
    public ObservableSource<T> apply(Observable<T> upstreams) {
        return upstreams.takeUntil(getOtherObservable());
    }
    
    /**
     * Because the subject is a BehaviorSubject, a stream bound after the bind event was already
     * emitted sees it replayed and ends at once.
     */
    private Observable<K> getOtherObservable() {
        return mSubject.filter(new Predicate<K>() {
            @Override
            public boolean test(K t) throws Exception {
                return t.equals(mBindEvent);
            }
        });
    }
}
