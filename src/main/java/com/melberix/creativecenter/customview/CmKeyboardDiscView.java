/*
 * Switches one panel between a rotation dial (cav) and a numeric keypad (ckv), forwarding dial and
 * keypad input to a single CmListener. currentStatus picks what shows: 0 the dial, 1 the keypad
 * with a button back to the dial, 2 the keypad without its minus area, 3 and 4 the keypad with it.
 * init must run before clicks or any change*Status call, since refreshStatus reads binding.
 * setCmListener hands the listener to the keypad only when binding exists, so init comes before
 * it.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.databinding.CreativeViewCmKeyboardDiscBinding;

/**
 * 键盘与转盘切换
 */
public class CmKeyboardDiscView extends ConstraintLayout implements View.OnClickListener {
    private CreativeViewCmKeyboardDiscBinding binding;
    private CmListener cmListener;
    /**
     * Holds one of 0 to 4, set by onClick and the change*Status methods.
     */
    private int currentStatus=0;//默认旋转
    public CmKeyboardDiscView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CmKeyboardDiscView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.creative_view_cm_keyboard_disc, this, true);
        binding.ivGoKeyboard.setOnClickListener(this);
        binding.tvTurntable.setOnClickListener(this);
        // Dial progress reaches the listener with isClear false while dragging and true once the
        // drag ends.
        binding.cav.setChangeListener(new CmAngularView.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int progress) {
              if(cmListener!=null)  cmListener.onRotation(progress,false);
            }

            @Override
            public void onProgressChangeEnd(int progress) {
                if(cmListener!=null) cmListener.onRotation(progress,true);
            }
        });
       // Applies the default status 0, so the dial shows right after inflation.
       refreshStatus();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_go_keyboard) {
             currentStatus=1;
             refreshStatus();
        } else if (id == R.id.tv_turntable) {
            currentStatus=0;
            if(cmListener!=null){
                // Moves the dial to the listener's current angle before showing it, so it does not
                // display an old position.
                binding.cav.setProgress(cmListener.getCurrentDegress());
            }
            refreshStatus();
        }
    }
    public void changeRotateStatus(){
        currentStatus=0;
        if(cmListener!=null){
            binding.cav.setProgress(cmListener.getCurrentDegress());
        }
        refreshStatus();
    }
    public void changeScaleStatus(){
        currentStatus=2;
        refreshStatus();
    }
    public void changeXtransetStatus(){
        currentStatus=3;
        refreshStatus();
    }
    public void changeYtransetStatus(){
        currentStatus=4;
        refreshStatus();
    }

    private void refreshStatus() {
        // tvTurntable shows only in state 1 and ivGoKeyboard only in state 0, so states 2 to 4
        // show the keypad with neither switch button.
        binding.tvTurntable.setVisibility(currentStatus==1 ? VISIBLE : GONE);
        binding.ivGoKeyboard.setVisibility(currentStatus==0 ? VISIBLE : GONE);
        boolean needShowRotatetView=currentStatus==0;
        binding.cav.setVisibility(needShowRotatetView ? VISIBLE : GONE);
        binding.ckv.setVisibility(needShowRotatetView ? GONE : VISIBLE);
        binding.ckv.setMinusVisiable(currentStatus!=2);//缩放状态下隐藏减号按钮
    }

    public void setCmListener(CmListener cmListener) {
        this.cmListener = cmListener;
        // If init has not run, only the field is set; init itself does not pass the listener to
        // the keypad.
        if(binding!=null) binding.ckv.setBinding(cmListener);
    }

    public interface CmListener {
        //角度回调
        void onRotation(int progress,boolean isClear);
        //数字键盘回调
        void onClickNum(int num);
        void onClickDel();
        void onClickMinus();

        /**
         * Read whenever the panel returns to dial mode, to set the dial's progress.
         */
        int getCurrentDegress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the panel, so it does not pass through to views behind
        // it.
        return true;
    }
}
