/*
 * Shows an error overlay over the video player and is driven by the player's state callbacks
 * through IControlComponent. On the error state it raises itself and shows a message. If the
 * ControlWrapper reports a render error it hides the retry button; otherwise it shows it. In both
 * cases it notifies the listener. The retry button hides the overlay, asks the wrapper to replay
 * and notifies the listener. Every wrapper call is null-safe, so attach must come first for retry
 * to reach the player. Touch dispatch stops the parent from intercepting taps but hands drags past
 * the touch slop back to it.
 */
package cn.melberix.ui.tasktip.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Animation

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.melberix.ui.tasktip.R
import cn.melberix.ui.tasktip.databinding.TtViewTipVideoErrorBinding

import com.melberix.mediaplayer.controller.ControlWrapper
import com.melberix.mediaplayer.controller.IControlComponent
import com.melberix.mediaplayer.player.CMVideoView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * errorView
 */
class TipVideoErrorView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IControlComponent {

    // Set once in init; every later access still goes through a safe call.
    private var binding: TtViewTipVideoErrorBinding? = null

    // Receives the error-shown event and the retry click; while it is null both are dropped
    // silently.
    var onErrorViewShowListener: OnErrorViewShowListener? = null

    // Read only in onPlayerStateChanged, so changing it has no effect until the next player-state
    // change.
    private var mIShowLargeButton = false

    // Position of the last ACTION_DOWN in this view's coordinates, used as the origin for the move
    // distance.
    private var mDownX = 0f
    private var mDownY = 0f
    // Null until attach; while null, replay does nothing and no render error is ever found, so
    // errors fall to the network branch.
    private var mControlWrapper: ControlWrapper? = null

    init {
        // Hidden from the start; only STATE_ERROR makes it visible.
        visibility = View.GONE
        // Being clickable makes the overlay consume taps instead of letting them reach views
        // underneath.
        isClickable = true

        setBackgroundColor(ContextCompat.getColor(context, R.color.tt_color_0a002a))
        binding = TtViewTipVideoErrorBinding.inflate(LayoutInflater.from(context), this)
        binding?.tvStatusBtn?.setOnClickListener {
            // The overlay hides itself before replay is requested. Without the wrapper, the
            // overlay still hides and the listener still fires.
            this.visibility = View.GONE
            mControlWrapper?.replay(false)
            onErrorViewShowListener?.onRefreshBtnClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun getView(): View {
        return this
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation) {
    }

    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            // States not listed here, such as preparing or buffering, leave the current visibility
            // unchanged.
            CMVideoView.STATE_IDLE, CMVideoView.STATE_PLAYING -> {
                visibility = View.GONE
            }
            // 出错时展示错误视图
            CMVideoView.STATE_ERROR -> {
                // Raised above sibling components so that no other overlay covers the error.
                bringToFront()
                visibility = View.VISIBLE
                // With a render error present, the message reads as a render error and the button
                // is hidden, so no retry is offered. With no render error, the network message and
                // the retry button are shown.
                mControlWrapper?.renderErrorThrowable?.let {
                    binding?.tvMessage?.text = context.getString(R.string.tt_video_render_error )
                    binding?.tvStatusBtn?.visibility = View.GONE
                } ?: kotlin.run {
                    binding?.tvMessage?.text = context.getString(R.string.tt_network_error_try_again_later)
                    binding?.tvStatusBtn?.visibility = View.VISIBLE
                }
                //错误视图展示回调
                onErrorViewShowListener?.onErrorViewShow(mControlWrapper?.renderErrorThrowable?.message)
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        // The large-button flag forces the wide padding in any state. Other states leave the
        // current padding unchanged.
        if (playerState == CMVideoView.PLAYER_FULL_SCREEN || mIShowLargeButton) {
            // Dimension resources are truncated to whole pixels by toInt().
            binding?.tvStatusBtn?.setPadding(
                context.resources.getDimension(R.dimen.dp_62).toInt(),
                context.resources.getDimension(R.dimen.dp_13).toInt(),
                context.resources.getDimension(R.dimen.dp_62).toInt(),
                context.resources.getDimension(R.dimen.dp_13).toInt()
            )
        } else if (playerState == CMVideoView.PLAYER_NORMAL) {
            binding?.tvStatusBtn?.setPadding(
                context.resources.getDimension(R.dimen.dp_30).toInt(),
                context.resources.getDimension(R.dimen.dp_9).toInt(),
                context.resources.getDimension(R.dimen.dp_30).toInt(),
                context.resources.getDimension(R.dimen.dp_9).toInt()
            )
        }
    }

    override fun setProgress(duration: Int, position: Int) {
    }

    override fun onLockStateChanged(locked: Boolean) {
    }

    /**
     * 关键点是disallowIntercept
     * 按下时禁止parent拦截事件
     * 当手指挪动超过touchSlop时，修改disallowIntercept，导致ViewGroup.onInterceptTouchEvent()调用
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x
                mDownY = ev.y
                // The parent cannot intercept from the down event on, so a tap stays with this
                // view even if the parent scrolls.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Each axis is checked on its own against the slop. For example, with a slop of 8
                // px, a move of 10 px across and 2 px down returns control to the parent.
                val moveX = Math.abs(ev.x - mDownX)
                val moveY = Math.abs(ev.y - mDownY)
                val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                if (moveX > touchSlop || moveY > touchSlop) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Always delegates to super, so the disallow requests only steer the parent and never
        // consume an event.
        return super.dispatchTouchEvent(ev)
    }

    /**
     *是否展示的是大的按钮
     */
    fun setIsShowLargeErrorButton(boolean: Boolean) {
        // Only stored; the padding switches at the next onPlayerStateChanged call.
        mIShowLargeButton = boolean
    }

    /**错误视图展示监听**/
    interface OnErrorViewShowListener {
        /**
         * 错误视图展示
         */
        fun onErrorViewShow(message: String?)

        /**
         * 刷新按钮点击
         */
        fun onRefreshBtnClick()
    }
}
