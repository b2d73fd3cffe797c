/*
 * Holds observable flags for an editing bar (canRevert, canRedo, isEditHanshuModel) that views can
 * bind to. All three start false, and the save and quit actions go to the callback given at
 * construction.
 */
package com.dranorel.creativecenter.vm;

import android.view.View;

import androidx.databinding.ObservableField;

/**
 * 函数（自定义积木）编辑栏：保存、退出；撤销与恢复的可用状态
 */
public class HanshubarVM {
    public interface CallBack {
        void saveHanshu(View view);

        void quiteHanshu(View view);
    }

    public CallBack mCallback;
    public ObservableField<Boolean> canRevert = new ObservableField<>(false);
    public ObservableField<Boolean> canRedo = new ObservableField<>(false);
    public ObservableField<Boolean> isEditHanshuModel = new ObservableField<>(false);

    public HanshubarVM(CallBack callback) {
        this.mCallback = callback;
    }
}
