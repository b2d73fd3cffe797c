/*
 * Error overlay that appears when the play state becomes STATE_ERROR and stays until a retry tap
 * or STATE_IDLE hides it. The retry button hides the view, asks the ControlWrapper to replay, then
 * tells an optional OnErrorViewShowListener. The same listener is also told each time the view is
 * shown. The back button's visibility depends on both isShowBackButton and the full-screen state.
 */
package cn.melberix.mediaplayer.ui.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melberix.mediaplayer.R;
import cn.melberix.mediaplayer.core.controller.ControlWrapper;
import cn.melberix.mediaplayer.core.controller.IControlComponent;
import cn.melberix.mediaplayer.core.player.CMVideoView;
import cn.melberix.mediaplayer.core.util.PlayerUtils;

/**
 * 播放出错界面：提示和重试
 */
public class ErrorView extends FrameLayout implements IControlComponent {
    protected ControlWrapper mControlWrapper;
    private final TextView mMessage;
    private final TextView mRetry;
    private final View mStopFullscreen;
    /**
     * Defaults to true, so onPlayerStateChanged keeps the back button visible in every player
     * state until isShowBackButton(false) is called. After that, only full screen shows it.
     */
    private boolean mShowBackButton = true;
    private OnErrorViewShowListener mOnErrorViewShowListener;

    public interface OnErrorViewShowListener {
        void onErrorViewShow();

        void onRefreshBtnClick();
    }

    public ErrorView(Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.cmplayer_layout_error_view, this, true);
        mMessage = findViewById(R.id.cmplayer_message);
        mRetry = findViewById(R.id.cmplayer_status_btn);
        mStopFullscreen = findViewById(R.id.stop_fullscreen);
        // Hiding first means the overlay is already gone when the replay starts. The listener
        // hears about the tap only after replay(false) returns.
        mRetry.setOnClickListener(v -> {
            setVisibility(GONE);
            mControlWrapper.replay(false);
            if (mOnErrorViewShowListener != null) mOnErrorViewShowListener.onRefreshBtnClick();
        });
        // Only leaves full screen; outside it the tap does nothing.
        mStopFullscreen.setOnClickListener(v -> {
            if (mControlWrapper.isFullScreen()) mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
        });
        setClickable(true);
    }

    public void setOnErrorViewShowListener(OnErrorViewShowListener listener) {
        mOnErrorViewShowListener = listener;
    }

    /**
     * 大号重试按钮
     */
    public void setIsshowLargeErrorButton(boolean large) {
        // Large gives 18sp text with 14dp padding, otherwise 14sp with 8dp, and horizontal padding
        // is doubled. At density 2.0, 14dp becomes 28px, so padding is 56, 28, 56, 28.
        mRetry.setTextSize(TypedValue.COMPLEX_UNIT_SP, large ? 18 : 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, large ? 14 : 8, getResources().getDisplayMetrics());
        mRetry.setPadding(padding * 2, padding, padding * 2, padding);
    }

    public void setMassage(String message) {
        mMessage.setText(message);
    }

    @Override
    public void isShowBackButton(boolean isShowBackButton) {
        mShowBackButton = isShowBackButton;
        mStopFullscreen.setVisibility(isShowBackButton ? VISIBLE : GONE);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Each error report raises the overlay and notifies the listener. STATE_IDLE hides it, and
        // other states leave its visibility unchanged.
        if (playState == CMVideoView.STATE_ERROR) {
            bringToFront();
            setVisibility(VISIBLE);
            if (mOnErrorViewShowListener != null) mOnErrorViewShowListener.onErrorViewShow();
        } else if (playState == CMVideoView.STATE_IDLE) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        mStopFullscreen.setVisibility(mShowBackButton || playerState == CMVideoView.PLAYER_FULL_SCREEN ? VISIBLE : GONE);
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
