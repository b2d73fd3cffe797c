/*
 * Inflates the numeric keypad layout in its constructor and exposes two hooks: one hides the
 * minus-key area, the other hands a CmKeyboardDiscView.CmListener to the data-bound layout, which
 * routes key presses to it.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.databinding.CreativeViewCmKeyboardBinding;

/**
 * CmKeyboardView的控件封装
 */
public class CmKeyboardView extends ConstraintLayout {
    private CreativeViewCmKeyboardBinding binding;

    public CmKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = DataBindingUtil.inflate(inflater, R.layout.creative_view_cm_keyboard, this, true);
    }

    //动态设置是否有减号的区域
    public void setMinusVisiable(boolean visiable) {
        // INVISIBLE rather than GONE keeps the area's space in the layout, so the other keys do
        // not move when it is hidden.
        binding.keyboard.setVisibility(visiable ? VISIBLE : INVISIBLE);
        binding.keyboard.setClickable(visiable);
    }
    public void setBinding(CmKeyboardDiscView.CmListener listener) {
       binding.setListener(listener);
       // Applies the new listener at once instead of on the next frame, so presses right after
       // this call already reach it.
       binding.executePendingBindings();
    }

}
