/*
 * A frame that stays empty until setSidebarVM inflates its data-bound layout and attaches the view
 * model. After that, touches reaching the frame's own onTouchEvent are consumed while the model's
 * isEditHanshuModel flag is true. Before a model is set, or while the flag is false, default
 * handling applies.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.databinding.RobotcreativeLayoutHanshubarBinding;
import com.dranorel.creativecenter.vm.HanshubarVM;

public class CmHanshuBar extends FrameLayout {

    private RobotcreativeLayoutHanshubarBinding inflate;

    public CmHanshuBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmHanshuBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSidebarVM(HanshubarVM hanshubarVM) {
        // Inflation happens here rather than in the constructor, so the layout and its view model
        // arrive together.
        inflate = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.robotcreative_layout_hanshubar, this, true);
        inflate.setVm(hanshubarVM);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (inflate == null) {
            return super.onTouchEvent(event);
        }
        // Returning true consumes the touch so it does not fall through to views behind the bar.
        if (inflate.getVm().isEditHanshuModel.get()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

}
