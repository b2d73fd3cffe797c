/*
 * Error overlay that plugs into the player's control layer as an IControlComponent. It stays
 * hidden until the controller reports the error play state, then shows itself and notifies the
 * optional listener. Its refresh button hides it again, asks the attached ControlWrapper to replay
 * and then notifies the listener. The layout is chosen once at construction by device type, and
 * the other controller callbacks are ignored.
 */
package cn.melberix.mediaplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView

import cn.melberix.mediaplayer.R
import cn.melberix.mediaplayer.core.controller.ControlWrapper
import cn.melberix.mediaplayer.core.controller.IControlComponent
import cn.melberix.mediaplayer.core.player.CMVideoView

import com.melberix.utils.util.isPadDevice

/**
 * 播放错误界面
 */
class ErrorViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IControlComponent {

    /**
     * This is null until attach is called. A refresh click before then still hides the view and
     * notifies the listener but triggers no replay.
     */
    private var mControlWrapper: ControlWrapper? = null
    private var mOnErrorViewShowListener: OnErrorViewShowListener? = null
    private var errorText: TextView? = null
    private var rootLayout: LinearLayout? = null
    interface OnErrorViewShowListener {
        fun onErrorViewShow()
        fun onRefreshBtnClick()
    }

    init {
        // The view starts hidden so it appears only on an error state.
        visibility = GONE
        // Both layouts must contain the three ids looked up below. mRefreshBtn is declared
        // non-null, so a layout lacking cmplayer_status_btn makes construction throw.
        if (isPadDevice()) {
            LayoutInflater.from(context).inflate(R.layout.cmplayer_layout_error_v2_pad, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.cmplayer_layout_error_v2, this, true)
        }
        val mRefreshBtn: View = findViewById(R.id.cmplayer_status_btn)
        errorText = findViewById(R.id.error_text)
        rootLayout = findViewById(R.id.error_root_layout)
        mRefreshBtn.setOnClickListener {
            // The view hides itself before replay, and the listener is told only after replay has
            // been requested.
            visibility = GONE
            mControlWrapper?.replay(false)
            mOnErrorViewShowListener?.onRefreshBtnClick()
        }
    }

    override fun getView(): View {
        return this
    }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun onVisibilityChanged(visible: Boolean, anim: Animation?) {
    }

    override fun onPlayStateChanged(playState: Int) {
        // Only STATE_ERROR shows the view and notifies the listener, on every such call. The idle
        // and playing states hide it, and any other state leaves visibility unchanged.
        when (playState) {
            CMVideoView.STATE_ERROR -> {
                visibility = VISIBLE
                mOnErrorViewShowListener?.onErrorViewShow()
            }

            CMVideoView.STATE_IDLE,
            CMVideoView.STATE_PLAYING -> visibility = GONE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {

    }

    override fun setProgress(duration: Int, position: Int) {
    }

    override fun onLockStateChanged(isLocked: Boolean) {
    }

    override fun isShowBackButton(isShow: Boolean) {
    }

    /**
     * Passing null removes the listener, and show and refresh events then go unreported.
     */
    fun setOnErrorViewShowListener(listener: OnErrorViewShowListener?) {
        mOnErrorViewShowListener = listener
    }

    /**
     * This does nothing if the inflated layout has no error_text view.
     */
    fun setText(text: String) {
        errorText?.text = text
    }
}
