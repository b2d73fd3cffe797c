/*
 * A prepare overlay holding a thumbnail, a start icon and a network warning panel, laid over the
 * video by the player controller. Tapping anywhere on the overlay starts playback through the
 * wrapper. The warning's button hides the panel, sets the VideoViewManager mobile-network flag and
 * then starts playback. onPlayStateChanged alone decides which of the three parts is visible and
 * keeps the overlay above its siblings.
 */
package com.melberix.lunar.ui.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melberix.mediaplayer.core.controller.ControlWrapper;
import cn.melberix.mediaplayer.core.controller.IControlComponent;
import cn.melberix.mediaplayer.core.player.VideoViewManager;

import com.melberix.lunarb2c.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class IndexPrepareView extends FrameLayout implements IControlComponent {

    /**
     * Null until attach; both click handlers check it, so a tap before attach only records the
     * analytics event.
     */
    private ControlWrapper mControlWrapper;
    public ImageView mThumb;
    public ImageView mStartPlay;
    private FrameLayout mNetWarning;

    public IndexPrepareView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.test_cmplayer_layout_prepare_view, this, true);
        mThumb = findViewById(R.id.cmplayer_thumb);
        mStartPlay = findViewById(R.id.cmplayer_start_play);
        // This id comes from another package's R class, so that layout has to be included in the
        // inflated layout.
        mNetWarning = findViewById(cn.melberix.cv.imview.R.id.net_warning_layout);
        findViewById(R.id.cmplayer_status_btn).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The warning path needs both the wrapper and the panel; without either, the click
                // only records the tracking event.
                if (mControlWrapper != null && mNetWarning != null) {
                    mNetWarning.setVisibility(GONE);
                    VideoViewManager.instance().setPlayOnMobileNetwork(true);
                    mControlWrapper.start();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Registers the whole-view start click; it is public, so callers can run it again to
        // restore this listener.
        setClickStart();
    }

    public void setClickStart() {
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mControlWrapper != null) {
                    mControlWrapper.start();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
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
        switch (playState) {
            case 0:
                setVisibility(VISIBLE);
                // bringToFront keeps the overlay above the other player children while the
                // thumbnail and start icon are shown.
                bringToFront();
                mNetWarning.setVisibility(GONE);
                mStartPlay.setVisibility(VISIBLE);
                mThumb.setVisibility(VISIBLE);
                break;
            // State 1 hides only the start icon and the warning, leaving whatever thumbnail state
            // was set before.
            case 1:
                bringToFront();
                setVisibility(VISIBLE);
                mStartPlay.setVisibility(GONE);
                mNetWarning.setVisibility(GONE);
                break;
            case 2:
                break;
            case -1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Hides the thumbnail and the overlay after 200 ms; the Runnable still runs if
                // another state arrives during that delay.
                postDelayed(() -> {
                    mThumb.setVisibility(GONE);
                    setVisibility(GONE);
                }, 200);
                break;
            case 8:
                setVisibility(VISIBLE);
                // State 8 shows the warning and raises it above the thumbnail and start icon
                // inside this view.
                mNetWarning.setVisibility(VISIBLE);
                mNetWarning.bringToFront();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public void isShowBackButton(boolean isShowBackButton) {
    }


}
