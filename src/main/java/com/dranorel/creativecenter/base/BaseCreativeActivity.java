/*
 * Republishes each activity lifecycle callback as an event on one BehaviorSubject, so that Rx
 * streams can end together with the screen. CREATE, START, RESTART and RESUME are emitted after
 * super runs. PAUSE, STOP and DESTORY are emitted before super, so subscribers react while the
 * activity is still in its earlier state.
 */
package com.dranorel.creativecenter.base;

import android.os.Bundle;

import com.nemo.commonui.BaseNemoUIActivity;

import io.reactivex.subjects.BehaviorSubject;

public class BaseCreativeActivity extends BaseNemoUIActivity {

    /**
     * BehaviorSubject keeps the latest event and replays it to each new subscriber, so a late
     * subscriber still learns the current stage.
     */
    protected final BehaviorSubject<CreativeActivityLifeCycleEvent> mSubject = BehaviorSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubject.onNext(CreativeActivityLifeCycleEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSubject.onNext(CreativeActivityLifeCycleEvent.START);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSubject.onNext(CreativeActivityLifeCycleEvent.RESTART);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mSubject.onNext(CreativeActivityLifeCycleEvent.RESUME);
    }

    @Override
    protected void onPause() {
        mSubject.onNext(CreativeActivityLifeCycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mSubject.onNext(CreativeActivityLifeCycleEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mSubject.onNext(CreativeActivityLifeCycleEvent.DESTORY);
        super.onDestroy();

    }

    /**
     * Use as observable.compose(bindRxLifeCycle()); K is the stream's item type, and the stream is
     * completed and disposed when onDestroy emits DESTORY.
     */
    public <K> LifeCycleTransformer<CreativeActivityLifeCycleEvent, K> bindRxLifeCycle() {
        return new LifeCycleTransformer<>(mSubject, CreativeActivityLifeCycleEvent.DESTORY);
    }
}
