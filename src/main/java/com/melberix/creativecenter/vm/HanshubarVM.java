/*
 * View model for the function editing bar. Its three observable flags all start false and can
 * drive data binding, and button actions go to the callback given to the constructor.
 */
package com.melberix.creativecenter.vm;

import android.view.View;

import androidx.databinding.ObservableField;

/**
 * 函数（自定义积木）编辑栏：撤销、恢复、保存、退出
 */
public class HanshubarVM {
    public interface CallBack {
        void clickHanshuRestore();

        void clickHanshuRevoke();

        void saveHanshu(View view);

        void quiteHanshu(View view);
    }

    public CallBack mCallback;
    /**
     * Held as ObservableField, so setting a value notifies any bound views.
     */
    public ObservableField<Boolean> canRevert = new ObservableField<>(false);
    public ObservableField<Boolean> canRedo = new ObservableField<>(false);
    public ObservableField<Boolean> isEditHanshuModel = new ObservableField<>(false);

    public HanshubarVM(CallBack callback) {
        this.mCallback = callback;
    }
}
