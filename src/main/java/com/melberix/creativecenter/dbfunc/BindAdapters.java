/*
 * Data binding adapters that show an ActorVO on views: a position, rotation and scale summary
 * string, visibility and lock icons, and the selected and enabled flags. Every adapter that takes
 * an ActorVO returns early for a null actor and leaves the view unchanged. Numeric values are
 * truncated to int before they are formatted or passed to RoleNumBean.
 */
package com.melberix.creativecenter.dbfunc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;

import com.melberix.creativecenter.R;
import com.dranorel.creativestore.bean.ActorVO;
import com.melberix.lunar.bean.RoleNumBean;

public class BindAdapters {
    @BindingAdapter("actor_txt")
    public static void bindActor(TextView textView, ActorVO actorVO) {
        if (actorVO == null) {
            return;
        }
        // Each value is truncated, not rounded. The % sign is appended outside the format string,
        // so it needs no escaping. For example, x=12.7, y=3.2, rotation=45.9 and scale=100.4 give
        // "(12，3) 45° 100%".
        String s = String.format("(%d，%d) %d° %d", (int) actorVO.getX(), (int) actorVO.getY(), (int) actorVO.getRotation(), (int) actorVO.getScale()) + "%";
        textView.setText(s);
    }

    @BindingAdapter("text_rotate")
    public static void bindRotate(TextView textView, double rotateValue) {
        // The double is truncated before the lookup, so 89.9 is passed as 89.
        textView.setText(RoleNumBean.getRotateValue((int) rotateValue));
    }

    @BindingAdapter("text_scale")
    public static void bindScale(TextView textView, double scaleValue) {
        textView.setText(RoleNumBean.getScaleValue((int) scaleValue));
    }

    @BindingAdapter("text_tranet")
    public static void bindTranset(TextView textView, double trasetValue) {
        textView.setText(RoleNumBean.getTransetValue((int) trasetValue));
    }

    @BindingAdapter("display")
    public static void bindDisplay(ImageView imageView, ActorVO actorVO) {
        if (actorVO == null) {
            return;
        }
        imageView.setImageResource(actorVO.isVisible() ? R.drawable.creative_selector_icon_visible : R.drawable.creative_selector_icon_unvisible);
        imageView.setSelected(actorVO.isSelected);
    }

    @BindingAdapter("lock")
    public static void bindlock(ImageView imageView, ActorVO actorVO) {
        if (actorVO == null) {
            return;
        }
        imageView.setImageResource(actorVO.isLocked() ? R.drawable.creative_selector_icon_locked : R.drawable.creative_selector_icon_unlocked);
        imageView.setSelected(actorVO.isSelected);
    }

    @BindingAdapter("selected")
    public static void bindSelect(ImageView imageView, ActorVO actorVO) {
        if (actorVO == null) {
            return;
        }
        imageView.setSelected(actorVO.isSelected);
    }

    @BindingAdapter("selected")
    public static void bindSelect(ConstraintLayout layout, ActorVO actorVO) {
        if (actorVO == null) {
            return;
        }
        layout.setSelected(actorVO.isSelected);
    }

    /**
     * There are three "selected" overloads, and data binding uses the one whose view parameter
     * best matches the target. This one covers views that are neither an ImageView nor a
     * ConstraintLayout.
     */
    @BindingAdapter("selected")
    public static void bindSelect(View view, ActorVO actorVO) {
        if (actorVO == null) {
            return;
        }
        view.setSelected(actorVO.isSelected);
    }


    @BindingAdapter("text_color_selector")
    public static void bindText(TextView textView, ActorVO actorVO) {
        if (actorVO == null) {
            return;
        }
        // A hidden actor's text is disabled and forced to unselected even when the actor is
        // selected. A visible actor's text follows isSelected.
        textView.setEnabled(actorVO.isVisible());
        if (actorVO.isVisible()) {
            textView.setSelected(actorVO.isSelected);
        } else {
            textView.setSelected(false);
        }
    }

    @BindingAdapter("img_res")
    public static void bindImgRes(ImageView iv, int imgRes) {
        // 0 is never a valid resource id, so an unset value keeps the current image instead of
        // clearing it.
        if (imgRes == 0) {
            return;
        }
        iv.setImageResource(imgRes);
    }
}
