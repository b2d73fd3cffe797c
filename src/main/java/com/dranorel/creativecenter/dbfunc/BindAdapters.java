/*
 * Static helpers that copy an ActorVO's position, visibility, lock state and selection, or a
 * single number, into views. Each helper that takes an ActorVO returns early on null and leaves
 * the view as it was. Doubles are cast to int before they are formatted or looked up, which
 * truncates them toward zero.
 */
package com.dranorel.creativecenter.dbfunc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranorel.creativecenter.R;
import com.dranorel.creativestore.bean.ActorVO;
import com.melberix.lunar.bean.RoleNumBean;

public class BindAdapters {

    public static void bindActor(TextView mTvXy, ActorVO actorVO) {
        if (actorVO == null) return;
        // Example: x 12.7, y -3.2, rotation 45.9 and scale 100.0 give "(12，-3) 45° 100" followed
        // by the appended percent sign. The pattern uses a full-width comma. The percent sign is
        // added after format, so it needs no escaping.
        String res = String.format("(%d，%d) %d° %d", (int) (actorVO.getX()), (int) (actorVO.getY()), (int) (actorVO.getRotation()), (int) (actorVO.getScale())) + "%";
        mTvXy.setText(res);
    }

    /**
     * The double is truncated before the lookup, so 0.9 and 0.0 both pass 0 to RoleNumBean.
     */
    public static void bindTranset(TextView mTvTranset, double alpha) {
        mTvTranset.setText(RoleNumBean.getTransetValue((int) alpha));
    }

    public static void bindScale(TextView mTvScale, double scale) {
        mTvScale.setText(RoleNumBean.getScaleValue((int) scale));
    }

    public static void bindRotate(TextView mTvRotate, double rotate) {
        mTvRotate.setText(RoleNumBean.getRotateValue((int) rotate));
    }

    public static void bindDisplay(ImageView mIvDisplay, ActorVO actorVO) {
        if (actorVO == null) return;
        mIvDisplay.setImageResource(actorVO.isVisible() ? R.drawable.creative_selector_icon_visible : R.drawable.creative_selector_icon_unvisible);
        // The selected state follows the actor's selection, separately from the visibility icon.
        mIvDisplay.setSelected(actorVO.isSelected);
    }

    public static void bindlock(ImageView mIvLock, ActorVO actorVO) {
        if (actorVO == null) return;
        mIvLock.setImageResource(actorVO.isLocked() ? R.drawable.creative_selector_icon_locked : R.drawable.creative_selector_icon_unlocked);
        mIvLock.setSelected(actorVO.isSelected);
    }

    /**
     * Java picks one of the three bindSelect overloads by the declared type of the view argument:
     * ImageView, ConstraintLayout or plain View. All three set the same flag.
     */
    public static void bindSelect(ImageView mIvDisplay, ActorVO actorVO) {
        if (actorVO == null) return;
        mIvDisplay.setSelected(actorVO.isSelected);
    }

    public static void bindSelect(ConstraintLayout mConstraint, ActorVO actorVO) {
        if (actorVO == null) return;
        mConstraint.setSelected(actorVO.isSelected);
    }

    public static void bindSelect(View mViewLeftBar, ActorVO actorVO) {
        if (actorVO == null) return;
        mViewLeftBar.setSelected(actorVO.isSelected);
    }

    /**
     * A hidden actor's label is disabled and forced to unselected, even when the actor itself is
     * selected.
     */
    public static void bindText(TextView textView, ActorVO actorVO) {
        if (actorVO == null) return;
        textView.setEnabled(actorVO.isVisible());
        if (actorVO.isVisible()) {
            textView.setSelected(actorVO.isSelected);
        } else {
            textView.setSelected(false);
        }
    }

    public static void bindImgRes(ImageView view, @DrawableRes int resId) {
        // Android treats resource id 0 as no resource, so the view keeps its current image.
        if (resId == 0) return;
        view.setImageResource(resId);
    }
}
