/*
 * Inflates a data-bound keypad layout into itself and exposes two calls. setBinding sets the
 * shared listener as the layout's variable. setMinusVisiable shows or hides the layout's keyboard
 * child.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.databinding.RobotcreativeViewCmKeyboardBinding;

public class CmKeyboardView extends ConstraintLayout {

    public CmKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.robotcreative_view_cm_keyboard, this, true);
    }

    private RobotcreativeViewCmKeyboardBinding binding;

    public void setMinusVisiable(boolean ifVisiable) {
        // INVISIBLE keeps the child's space in the layout, unlike GONE. Clickability is turned off
        // with it, so the hidden child cannot take taps.
        binding.keyboard.setVisibility(ifVisiable ? View.VISIBLE : View.INVISIBLE);
        binding.keyboard.setClickable(ifVisiable);
    }

    public void setBinding(CmKeyboardDiscView.CmListener cmListener) {
        binding.setListener(cmListener);
        // Applies the new listener immediately instead of waiting for the next frame, so key
        // presses right after this call already reach it.
        binding.executePendingBindings();

    }
}
