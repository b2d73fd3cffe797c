/*
 * Shows the seek position as current/total time text while the user slides across the player, as a
 * gesture component of the player's controller. The controller hands it a ControlWrapper through
 * attach. That must happen before onStartSlide, which uses the wrapper to hide the other controls.
 * The view starts hidden, and onPlayStateChanged decides whether it may appear. The text itself is
 * shown on each position change and hidden when sliding stops, while brightness, volume, lock and
 * visibility notifications are ignored.
 */
package com.melberix.interact_video.lunar.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melberix.mediaplayer.core.controller.ControlWrapper;
import cn.melberix.mediaplayer.core.controller.IGestureComponent;
import cn.melberix.mediaplayer.core.util.PlayerUtils;

import com.melberix.interact_video.R;

public class GestureView extends FrameLayout implements IGestureComponent {

    private TextView mTextPercent;
    private ControlWrapper mControlWrapper;

    public GestureView(Context context) {
        super(context);
        setVisibility(GONE);
        // Inflates the layout straight into this FrameLayout as its child, so the component needs
        // no extra wrapper.
        LayoutInflater.from(getContext()).inflate(R.layout.interact_layout_gesture_control_view, this, true);
        mTextPercent = (TextView) findViewById(R.id.cmplayer_tv_percent);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public void onStartSlide() {
        mControlWrapper.hide();
    }


    @Override
    public void onStopSlide() {
        // Hides only the text; the component's own visibility is left to onPlayStateChanged.
        mTextPercent.setVisibility(GONE);
    }

    @Override
    public void onPositionChange(long totalPosition, long cachePosition, long duration) {
        mTextPercent.setVisibility(VISIBLE);
        // Formats the position and the duration with stringForTime; cachePosition is not
        // displayed.
        mTextPercent.setText(String.format("%s/%s", PlayerUtils.stringForTime(totalPosition), PlayerUtils.stringForTime(duration)));
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Hidden for the codes 0, 8, 1, 2, -1 and 5, and visible for any other value.
        switch (playState) {
            case 0:
            case 8:
            case 1:
            case 2:
            case -1:
            case 5:
                setVisibility(GONE);
                break;
            default:
                setVisibility(VISIBLE);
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
    public View getView() {
        // Returns itself so the controller can place this FrameLayout in its view hierarchy.
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onBrightnessChange(int isUp) {

    }

    @Override
    public void onVolumeChange(int volume) {

    }

    @Override
    public void isShowBackButton(boolean isShowBackButton) {

    }

}
