package com.melberix.lunar.listener;

import android.view.View;

/**
 * NemoDialog 所有状态回调
 */
public interface NemoDialogListener {
    //取消按钮
    void onClickListener(View v);

    //确认按钮
    void onConfirmListener(View v);
}
