/*
 * Fragment counterpart of RxActivity: each lifecycle callback is pushed into a BehaviorSubject,
 * and bindRxLifeCycle turns it into a LiveScheduler that ends a stream on DESTORY or on a chosen
 * event. The resume, pause, visibility and view-creation callbacks also forward to
 * FragmentTrackHelper for analytics tracking.
 */
package com.melberix.lunar.retro2.rxlive

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import io.reactivex.subjects.BehaviorSubject

open class RxFragment : Fragment() {


    /**
     * Holds the latest lifecycle event for this fragment instance, which is replayed to each new
     * binding.
     */
    private val mSubject = BehaviorSubject.create<FragmentLiveEvent>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mSubject.onNext(FragmentLiveEvent.ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSubject.onNext(FragmentLiveEvent.CREATE)

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // CREATE_VIEW is emitted before super creates the view.
        mSubject.onNext(FragmentLiveEvent.CREATE_VIEW)
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSubject.onNext(FragmentLiveEvent.ACTIVITY_CREATE)
    }
    override fun onStart() {
        super.onStart()
        mSubject.onNext(FragmentLiveEvent.START)
    }
    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        mSubject.onNext(FragmentLiveEvent.RESUME)
        // Tracking runs after the RESUME event is published.
        FragmentTrackHelper.trackFragmentResume(this)
    }
    @SensorsDataInstrumented
    override fun onPause() {
        // PAUSE is emitted before super, and the tracking call comes last.
        mSubject.onNext(FragmentLiveEvent.PAUSE)
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }
    override fun onStop() {
        mSubject.onNext(FragmentLiveEvent.STOP)
        super.onStop()
    }
    override fun onDestroyView() {
        // Binding to DESTORY_VIEW ends streams before the view is torn down, while the fragment
        // itself lives on.
        mSubject.onNext(FragmentLiveEvent.DESTORY_VIEW)
        super.onDestroyView()
    }
    override fun onDestroy() {
        mSubject.onNext(FragmentLiveEvent.DESTORY)
        super.onDestroy()
    }
    override fun onDetach() {
        mSubject.onNext(FragmentLiveEvent.DETACH)
        super.onDetach()
    }

    /**
     * The default binding lives until DESTORY, which can outlast the fragment's view.
     */
    fun <T> bindRxLifeCycle(): LiveScheduler<T,FragmentLiveEvent> {
        return LiveScheduler(mSubject,FragmentLiveEvent.DESTORY)
    }

    /** 在指定的生命周期事件（如 PAUSE）时结束订阅 */
    fun <T> bindRxLifeCycle(event: FragmentLiveEvent): LiveScheduler<T, FragmentLiveEvent> {
        // Because the subject replays its latest value, binding to the current event ends the
        // stream at once. For example, calling bindRxLifeCycle(RESUME) in a subclass onResume
        // after super completes the stream immediately.
        return LiveScheduler(mSubject, event)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hide and show changes are forwarded to the tracker, since they do not pass through
        // onResume or onPause.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
