/*
 * A player title bar with a back button and a title text. Tapping back calls onBackPressed when
 * the view's context is an Activity. The bar follows the controller's show and hide calls with an
 * optional animation, and locking hides it. Player state changes pad the title container by the
 * display cutout height on the side that matches the Activity's requested landscape orientation.
 */
package com.melberix.lunar.ui.videocomponent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melberix.mediaplayer.core.controller.ControlWrapper;
import cn.melberix.mediaplayer.core.controller.IControlComponent;
import cn.melberix.mediaplayer.core.util.PlayerUtils;

import com.melberix.lunarb2c.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class GeneralTitleView extends FrameLayout implements IControlComponent {

    /**
     * Set by attach; onPlayerStateChanged dereferences it without a check, so attach must come
     * first.
     */
    private ControlWrapper mControlWrapper;

    private LinearLayout mTitleContainer;
    private ImageView mBack;
    private TextView mTitle;

    public GeneralTitleView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_title_view, this, true);
        mTitleContainer = findViewById(cn.melberix.cv.imview.R.id.title_container);
        mBack = findViewById(R.id.cmplayer_back);
        mTitle = findViewById(R.id.cmplayer_title);
        mBack.setOnClickListener(view -> {
            Context c = getContext();
            // Only a direct Activity context gets the back action; any other context just records
            // the click.
            if (c instanceof Activity) {
                ((Activity) c).onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void setTitle(String text) {
        mTitle.setText(text);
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
        if (isVisible) {
            // Acts only when the visibility really changes, so an animation is never replayed on a
            // view already in the target state.
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
                if (anim != null) {
                    startAnimation(anim);
                }
            }
        } else {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
                if (anim != null) {
                    startAnimation(anim);
                }
            }
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case 0:
            case 1:
            case 2:
            case 8:
                setVisibility(GONE);
                // falls through
            case -1:
            case 5:
                setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // The playerState value is not read; the padding is recomputed from the requested
        // orientation on every call.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity != null && mControlWrapper.hasCutout()) {
            int orientation = activity.getRequestedOrientation();
            int cutoutHeight = mControlWrapper.getCutoutHeight();
            // Example with an 80 px cutout: portrait clears the padding, landscape pads 80 on the
            // left and reverse landscape pads 80 on the right. Any other orientation keeps the
            // previous padding.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mTitleContainer.setPadding(0, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mTitleContainer.setPadding(cutoutHeight, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                mTitleContainer.setPadding(0, 0, cutoutHeight, 0);
            }
        }
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        if (isLocked) {
            // Hiding on lock and showing on unlock ignores the controller's current shown state.
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void isShowBackButton(boolean isShowBackButton) {
        if (isShowBackButton) {
            mBack.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the button's space, so the title does not shift sideways when the
            // button is hidden.
            mBack.setVisibility(INVISIBLE);
        }
    }
}
