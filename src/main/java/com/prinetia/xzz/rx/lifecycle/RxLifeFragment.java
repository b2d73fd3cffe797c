/*
 * A Fragment base that ends bound streams on destroy: bindRxLifeCycle returns a transformer that
 * completes the stream when onDestroy emits into the shared subject.
 */
package com.prinetia.xzz.rx.lifecycle;

import androidx.fragment.app.Fragment;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * 请求通过 bindRxLifeCycle() 绑定到 Fragment，onDestroy 时自动断开
 */
public class RxLifeFragment extends Fragment {
    /**
     * BehaviorSubject replays its last value, so a stream bound after onDestroy completes at once.
     */
    private final BehaviorSubject<Boolean> destroyed = BehaviorSubject.create();

    public <T> ObservableTransformer<T, T> bindRxLifeCycle() {
        return upstream -> upstream.takeUntil(destroyed);
    }

    @Override
    public void onDestroy() {
        destroyed.onNext(true);
        super.onDestroy();
    }
}
