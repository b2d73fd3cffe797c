/*
 * Fragment base that republishes its lifecycle callbacks on a BehaviorSubject, like the activity
 * version. It also forwards resume, pause, hidden-state, view-created and visible-hint changes to
 * the Sensors Data fragment tracker. Entry events are emitted after super and exit events (PAUSE
 * through DETACH) before it. CREATE_VIEW is the exception: it goes out before super.onCreateView
 * returns a view. bindRxLifeCycle gives a transformer that cuts a stream off at DESTORY.
 */
package com.dranorel.creativecenter.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.subjects.BehaviorSubject;

/**
 * @description  fragment 生命周期 管理
 */
public class CreativeRxLifeFragment extends Fragment {
    /**
     * Replays the latest event to each new subscriber and is shared by every transformer this
     * fragment hands out.
     */
    protected final BehaviorSubject<CreativeFragmentLifeCycleEvent> mSubject = BehaviorSubject.create();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mSubject.onNext(CreativeFragmentLifeCycleEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubject.onNext(CreativeFragmentLifeCycleEvent.CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Emitted before super, so no view exists yet at this point. A subclass that overrides
        // this method gets the event only if it calls super.
        mSubject.onNext(CreativeFragmentLifeCycleEvent.CREATE_VIEW);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSubject.onNext(CreativeFragmentLifeCycleEvent.ACTIVITY_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        mSubject.onNext(CreativeFragmentLifeCycleEvent.START);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        mSubject.onNext(CreativeFragmentLifeCycleEvent.RESUME);
        // Tracking runs after the RESUME event is published, so Rx subscribers see the resume
        // before the tracker is told.
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        mSubject.onNext(CreativeFragmentLifeCycleEvent.PAUSE);
        super.onPause();
        // Pause tracking runs after super.onPause, once the fragment has paused.
        FragmentTrackHelper.trackFragmentPause(this);

    }

    @Override
    public void onStop() {
        mSubject.onNext(CreativeFragmentLifeCycleEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mSubject.onNext(CreativeFragmentLifeCycleEvent.DESTORY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mSubject.onNext(CreativeFragmentLifeCycleEvent.DESTORY);
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        mSubject.onNext(CreativeFragmentLifeCycleEvent.DETACH);
        super.onDetach();

    }


    public <K> LifeCycleTransformer<CreativeFragmentLifeCycleEvent, K> bindRxLifeCycle() {
        // Bound to DESTORY, not DESTORY_VIEW, so a bound stream keeps running between
        // onDestroyView and onDestroy.
        return new LifeCycleTransformer<>(mSubject, CreativeFragmentLifeCycleEvent.DESTORY);
    }
    
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }
    
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
    
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
