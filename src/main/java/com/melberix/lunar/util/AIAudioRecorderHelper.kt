/*
 * Turns a press on a child view into hold-to-record behaviour on an overlay AIAudioRecorderView.
 * Construction detaches or creates the overlay and adds it over the parent after a post. It then
 * installs a touch listener on the parent. A press inside the child, when not intercepted, fires
 * recordCallback. If the permission is granted, the recording view opens after 100 ms unless a
 * call is active; otherwise a throttled permission prompt is sent. Once recording starts, every
 * later event of the gesture is forwarded to the overlay.
 */
package com.melberix.lunar.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import cn.melberix.cv.imview.helper.listener.AudioRecorderListener
import com.melberix.lunar.view.AIAudioRecorderView

class AIAudioRecorderHelper(
    private val parent: ViewGroup,
    child: View,
    private val recordCallback: (() -> Unit)?,
) {
    private var audioView: AIAudioRecorderView? = null
    /**
     * Becomes true only when the delayed check opens the recording view, and is reset on every
     * ACTION_DOWN.
     */
    private var isClickAudio = false
    private var listener: AudioRecorderListener? = null
    private var handler: Handler? = null
    /**
     * Returning true suppresses recording for that press.
     */
    private var interceptRecordCallback:(() -> Boolean)? = null
    /**
     * Zero means no prompt has been sent yet.
     */
    private var lastInvokePermissionInterceptorTime = 0L

    init {
        initAudioView(parent, child)
    }

    fun setInterceptRecordCallback(interceptRecordCallback: (() -> Boolean)?) {
        this.interceptRecordCallback = interceptRecordCallback
    }

    private fun initAudioView(parent: ViewGroup, child: View) {
        if (audioView == null) {
            audioView = AIAudioRecorderView(parent.context)
        }
        (audioView?.parent as? ViewGroup)?.removeView(audioView)
        audioView?.isVisible = false
        // Posting defers until the parent is attached, so its own parent is known; it falls back
        // to the parent itself.
        parent.post {
            val realParent = parent.parent as? ViewGroup ?: parent
            realParent.addView(audioView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            audioView?.let {
                initTouchListener(parent, child, it)
            }
        }
    }

    private fun initTouchListener(parent: ViewGroup, child: View, audioView: AIAudioRecorderView) {
        parent.setOnTouchListener { view, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isClickAudio = false
                    // child.x and child.y are relative to the parent, like event.x and event.y
                    // here. A child at x=20 with width 100 accepts x from 20 to 120.
                    if (event.x in child.x..(child.x + child.width)
                        && event.y in child.y..(child.y + child.height)
                        && !(interceptRecordCallback?.invoke() ?: false)
                    ) {
                        recordCallback?.invoke()
                        // Runtime permission checks apply only from API 23.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || parent.context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            computeTimeClick(audioView)
                        } else {
                            permissionInterceptor()
                        }
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Cancels the pending 100 ms runnable, so a shorter tap never enters
                    // recording; isClickAudio is kept, so UP still reaches the overlay.
                    handler?.removeCallbacksAndMessages(null)
                }
            }
            if (isClickAudio) {
                view.performClick()
                // parent.y is passed so the overlay can place the touch relative to the parent's
                // position.
                audioView.computeTouchEvent(event, parent.y)
            }
            // Consuming every event keeps the whole gesture flowing to this listener.
            true
        }
    }

    /**
     * True for ringtone, in-call or communication audio modes, when recording is refused.
     */
    private fun isPhoneStatus(): Boolean {
        val audioManager = parent.context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        val am = audioManager?.mode
        return am != null && am != AudioManager.MODE_NORMAL &&
                (am == AudioManager.MODE_RINGTONE || am == AudioManager.MODE_IN_CALL || am == AudioManager.MODE_IN_COMMUNICATION)
    }

    private fun permissionInterceptor() {
        // Throttle permission prompts to at most one per 500 ms
        if (lastInvokePermissionInterceptorTime == 0L
            || System.currentTimeMillis() >= lastInvokePermissionInterceptorTime + 500
        ) {
            lastInvokePermissionInterceptorTime = System.currentTimeMillis()
            listener?.permissionInterceptor()
        }
    }

    /**
     * The phone state is checked when the delay fires, not at press time.
     */
    private fun computeTimeClick(view: AIAudioRecorderView) {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        handler?.postDelayed({
            if (!isPhoneStatus()) {
                view.intoRecordingView()
                isClickAudio = true
            } else {
                listener?.canNotRecord()
            }
        }, 100)
    }

    /**
     * The listener also receives permissionInterceptor and canNotRecord calls from this helper.
     */
    fun setAudioRecorderListener(listener: AudioRecorderListener) {
        this.listener = listener
        audioView?.setAudioRecorderListener(listener)
    }
}
