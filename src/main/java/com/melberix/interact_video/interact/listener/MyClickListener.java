/*
 * Callback for a floating-button tap, passing the tapped view, its time node, whether the answer
 * was correct and the chosen selection.
 */
package com.melberix.interact_video.interact.listener;

import android.view.View;

import com.melberix.interact_video.bean.CommonInteractNodeBean;
import com.melberix.interact_video.bean.TimeNodeBean;

/**
 * 悬浮按钮点击：所在时间节点，是否正确选项，所选选项（自动暂停、播放控制时为空）
 */
public interface MyClickListener {
    void onClick(View v, TimeNodeBean timeNode, boolean isCorrectAnswer, CommonInteractNodeBean.SelectionBean selection);
}
