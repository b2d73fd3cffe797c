/*
 * Hosts a data-bound bar layout that is inflated only when setSidebarVM runs, and consumes touches
 * while the bound HanshubarVM is in edit mode.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.databinding.CreativeLayoutHanshubarBinding;
import com.melberix.creativecenter.vm.HanshubarVM;

public class CmHanshuBar extends FrameLayout {
    private CreativeLayoutHanshubarBinding inflate;

    public CmHanshuBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmHanshuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Each call inflates another copy of the layout into this FrameLayout and points inflate at
     * the newest binding.
     */
    public void setSidebarVM(HanshubarVM vm) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflate = DataBindingUtil.inflate(inflater, R.layout.creative_layout_hanshubar, this, true);
        inflate.setVm(vm);

    }

    //编辑函数模式下消费触摸事件
    public boolean onTouchEvent(MotionEvent event) {

        // Before setSidebarVM there is no binding, so touches get normal FrameLayout handling; in
        // edit mode returning true keeps the event from the parent.
        if (inflate == null) return super.onTouchEvent(event);
        else if (inflate.getVm().isEditHanshuModel.get()) return true;
        else return super.onTouchEvent(event);
    }

}
