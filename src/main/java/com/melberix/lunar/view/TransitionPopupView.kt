/*
 * Shows a full-screen transition popup whose audio and tip text depend on the reasonType of the
 * given NextLinkStatusBean. Both are handed to LoadTransitionPageView, and the popup dismisses
 * itself when that view's callback fires. It also dismisses itself when the host activity pauses.
 * onCreate registers a lifecycle observer on that activity and onDestroy removes it. The page view
 * is released on both dismiss and destroy.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.Gravity
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import cn.melberix.cv.popup.impl.FullScreenPopupView

import com.melberix.lunar.bean.NextLinkStatusBean
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuActivityUtils
import com.melberix.utils.util.CuScreenUtils

class TransitionPopupView(context: Context, val nextLinkStatusBean: NextLinkStatusBean?) : FullScreenPopupView(context) {
    /**
     * Null until onCreate finds it in the layout from getImplLayoutId; every use is null-safe.
     */
    var loadTransitionPageView: LoadTransitionPageView? = null
    /**
     * Kept so that onDestroy can remove the same observer instance that onCreate registered.
     */
    var lifecycleObserver: DefaultLifecycleObserver? = null

    override fun onCreate() {
        super.onCreate()
        loadTransitionPageView = findViewById(R.id.load_transition_page_view)
        // Both whens switch on the same reasonType, so the audio and text stay paired. A null bean
        // or an unlisted type takes the else branch in both.
        val transitionRes = when (nextLinkStatusBean?.reasonType) {
            "AFTER_SUBMIT_WORK" -> R.raw.after_submit_work_unlocked_audio
            "AFTER_START_COURSE" -> R.raw.after_start_course_audio
            else -> R.raw.after_complete_course_unlocked_audio
        }
        val tips = when (nextLinkStatusBean?.reasonType) {
            "AFTER_SUBMIT_WORK" ->
                "\u5c0f\u8bad\u7ec3\u5e08\uff0c\u63d0\u4ea4\u4f5c\u4e1a\u540e\u624d\u53ef\u4ee5\u7ee7\u7eed\u5b66\u4e60\u540e\n\u9762\u7684\u73af\u8282\u54e6\uff5e\u5feb\u53bb\u63d0\u4ea4\u4f5c\u4e1a\u5427\uff01"
            "AFTER_START_COURSE" ->
                "\u5b8c\u6210\u5566~\u540e\u9762\u7684\u73af\u8282\u8fd8\u672a\u89e3\u9501\uff0c\u6b63\u5728\u4e3a\u4f60\n\u8fd4\u56de\u8bfe\u7a0b\u8be6\u60c5"
            else -> {
                "\u5c0f\u8bad\u7ec3\u5e08\uff0c\u5b8c\u6210\u524d\u9762\u7684\u4efb\u52a1\u624d\u53ef\u4ee5\u7ee7\u7eed\n\u5b66\u4e60\u540e\u9762\u7684\u73af\u8282\u54e6~\u5feb\u53bb\u5b8c\u6210\u5427"
            }
        }
        loadTransitionPageView?.apply {
            // The background is picked once, from the orientation at creation time.
            setBackgroundResource(
                if (CuScreenUtils.isLandscape())
                    R.mipmap.bg_load_transition_landscape
                else R.mipmap.bg_load_transition
            )
            findViewById<TextView>(R.id.tv_step_tips)?.run {
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(this@TransitionPopupView.context, R.color.color_1a1a1a))
            }
            // The trailing lambda dismisses the popup; LoadTransitionPageView decides when it
            // runs, with delayMillis set to 5000.
            setLoadTipsVoice(
                transitionRes,
                tips, delayMillis = 5000
            ) {
                dismiss()
            }
        }
        // On pause, playback is stopped before dismissing, so the popup does not stay open over a
        // paused activity.
        lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                loadTransitionPageView?.stop()
                dismiss()
            }
        }
        val lifecycleOwner = CuActivityUtils.getActivityByContext(context)
        // If the context does not resolve to a ComponentActivity, no observer is added, and only
        // the page-view callback closes the popup.
        if (lifecycleOwner is ComponentActivity) {
            lifecycleOwner.lifecycle.addObserver(lifecycleObserver!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleObserver?.let {
            val lifecycleOwner = CuActivityUtils.getActivityByContext(context)
            if (lifecycleOwner is ComponentActivity) {
                lifecycleOwner.lifecycle.removeObserver(it)
            }
        }
        loadTransitionPageView?.release()
    }

    override fun onDismiss() {
        super.onDismiss()
        // This also runs release, so release can be called twice for one popup, here and in
        // onDestroy.
        loadTransitionPageView?.release()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_next_link_status_pop
    }
}
