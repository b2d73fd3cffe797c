/*
 * Base fragment that inflates the layout from contentViewId(), passes the root to initView(), pads
 * it through doAdapt() when isAdapt() is true, creates an RxPermissions for the host activity, and
 * then calls onCreateViewEvent(). initData() runs later, in onActivityCreated(), so subclasses can
 * rely on their views being set up by then. The fragment registers with the default EventBus in
 * onCreate() and unregisters in onDestroy(), so it receives events for its whole lifetime, not
 * just while its view exists.
 */
package com.melberix.lunar.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melberix.lunar.MainApplication
import com.melberix.lunar.activity.AdaptCall
import com.melberix.lunar.event.NullEV
import com.melberix.lunar.retro2.rxlive.RxFragment
import com.prinetia.xzz.utils.DensityUtil
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hasNavigationBar
import com.gyf.immersionbar.ktx.hideStatusBar
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.math.min

abstract class BaseFragment2 : RxFragment(), AdaptCall {
    interface OnBottomDoubleTapListener

    private var mRxPermissions: RxPermissions? = null

    protected abstract fun contentViewId(): Int

    protected abstract fun initData()

    open fun isAdapt(): Boolean {
        return false
    }

    open fun fullscreen() {
        // With no window there are no bars to change, so the call returns before building the
        // ImmersionBar.
        if (activity?.window == null) return
        ImmersionBar.with(this).apply {
            hideStatusBar()
            if (hasNavigationBar) hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
        }.init()
    }

    val onBottomDoubleTapListener: OnBottomDoubleTapListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(contentViewId(), container, false)
        initView(root)
        if (isAdapt()) {
            doAdapt(root)
        }
        // requireActivity() throws if the fragment is not attached, so this only runs while it has
        // a host activity.
        mRxPermissions = RxPermissions(requireActivity())
        onCreateViewEvent()
        return root
    }

    open fun initView(root: View?) {
    }

    /** 内容视图建好（initView 之后）时回调，子类在此开始加载 */
    open fun onCreateViewEvent() {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so views bound in initView are ready here.
        initData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    fun finish() {
        activity?.finish()
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
    }

    @Subscribe
    fun onNullEV(ev: NullEV) {
    }

    // Pads both sides equally so the content keeps the adapted width
    open fun doAdapt(rootView: View) {
        // Zero or negative screen sizes are skipped, so the layout is never padded from unknown
        // metrics.
        val minScreenSize = min(MainApplication.getScreenHeight(), MainApplication.getScreenWidth())
        if (minScreenSize > 0) {
            // Example: width 1080 px and adaptValue 360 dp at density 2 give 720 px, a diff of 360
            // and 180 px padding on each side; a diff of zero or less leaves the padding as it is.
            val diffPx = MainApplication.getScreenWidth() - DensityUtil.dip2px(context, adaptValue().toFloat())
            if (diffPx > 0) {
                val paddingLeftRight = (0.5 * diffPx).toInt()
                rootView.setPadding(paddingLeftRight, 0, paddingLeftRight, 0)
            }
        }
    }

    override fun adaptValue(): Float {
        return super<AdaptCall>.adaptValue()
    }
}
