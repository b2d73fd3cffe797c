package cn.melberix.mediaplayer.ui.component;

import android.content.Context;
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
 * 全屏时顶部的返回和标题，随控制器显隐
 */
public class TitleView extends FrameLayout implements IControlComponent {
    protected ControlWrapper mControlWrapper;
    private final View mTitleContainer;
    private final TextView mTitle;

    public TitleView(Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.cmplayer_layout_title_view, this, true);
        mTitleContainer = findViewById(R.id.cmplayer_title_container);
        mTitle = findViewById(R.id.cmplayer_title);
        findViewById(R.id.cmplayer_back).setOnClickListener(v -> {
            if (mControlWrapper.isFullScreen()) mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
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
        if (!mControlWrapper.isFullScreen()) return;
        setVisibility(isVisible ? VISIBLE : GONE);
        if (anim != null) mTitleContainer.startAnimation(anim);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == CMVideoView.STATE_IDLE || playState == CMVideoView.STATE_START_ABORT || playState == CMVideoView.STATE_PREPARING
                || playState == CMVideoView.STATE_PREPARED || playState == CMVideoView.STATE_ERROR || playState == CMVideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        setVisibility(playerState == CMVideoView.PLAYER_FULL_SCREEN && mControlWrapper.isShowing() ? VISIBLE : GONE);
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        setVisibility(isLocked ? GONE : (mControlWrapper.isFullScreen() ? VISIBLE : GONE));
    }
}
