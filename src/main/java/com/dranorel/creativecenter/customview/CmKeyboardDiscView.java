/*
 * Switches one panel between a rotation dial (cav) and a numeric keyboard (ckv) using the integer
 * currentStatus. The two buttons and the public change methods set the status and then call
 * refreshStatus, which applies all the visibilities in one place. The listener supplies the
 * current angle whenever the dial is shown again. It is also handed to the keyboard's binding so
 * key presses reach it.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.databinding.RobotcreativeViewCmKeyboardDiscBinding;

public class CmKeyboardDiscView extends ConstraintLayout implements View.OnClickListener {

    private CmListener cmListener;

    public CmKeyboardDiscView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmKeyboardDiscView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.robotcreative_view_cm_keyboard_disc, this, true);
        binding.ivGoKeyboard.setOnClickListener(this);
        binding.tvTurntable.setOnClickListener(this);
    }

    private RobotcreativeViewCmKeyboardDiscBinding binding;
    /**
     * Status codes as used here: 0 dial, 1 keyboard opened from the button, 2 scale, 3 X offset, 4
     * Y offset; every code except 0 shows the keyboard.
     */
    private int currentStatus = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that no child handles, so it never reaches views underneath.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_go_keyboard) {
            currentStatus = 1;
            refreshStatus();
        } else if (id == R.id.tv_turntable) {
            currentStatus = 0;
            if (cmListener != null) {
                // The dial is reset to the listener's current angle on return; without a listener
                // it keeps its old position.
                binding.cav.setProgress(cmListener.getCurrentDegress());
            }
            refreshStatus();

        }
    }

    public void changeRotateStatus() {
        currentStatus = 0;
        if (cmListener != null) {
            binding.cav.setProgress(cmListener.getCurrentDegress());
        }
        refreshStatus();
    }

    public void changeScaleStatus() {
        currentStatus = 2;
        refreshStatus();
    }

    public void changeXtransetStatus() {
        currentStatus = 3;
        refreshStatus();
    }

    public void changeYtransetStatus(){
        currentStatus = 4;
        refreshStatus();
    }

    /**
     * tvTurntable shows only in status 1 and ivGoKeyboard only in status 0, so in statuses 2 to 4
     * neither switch button is visible. For example, status 3 hides the dial, shows ckv and keeps
     * its minus key; status 2 hides the minus key.
     */
    private void refreshStatus() {
        binding.tvTurntable.setVisibility(currentStatus == 1 ? View.VISIBLE : View.GONE);
        binding.ivGoKeyboard.setVisibility(currentStatus == 0 ? View.VISIBLE : View.GONE);
        boolean isRotate = currentStatus == 0;
        binding.cav.setVisibility(isRotate ? VISIBLE : GONE);
        binding.ckv.setVisibility(isRotate ? GONE : VISIBLE);
        binding.ckv.setMinusVisiable(currentStatus != 2);
    }

    public void setCmListener(CmListener listener) {
        // binding already exists from the constructor, so this can be called any time after
        // construction.
        cmListener = listener;
        binding.ckv.setBinding(listener);
    }

    /**
     * Key presses come in through the keyboard layout's data binding; getCurrentDegress is read by
     * the disc view when the dial is shown again.
     */
    public interface CmListener {
        void onClickNum(int num);

        void onClickDel();

        int getCurrentDegress();

        void onClickMinus();
    }
}
