package com.renvatro.nativeivview.widget.optionview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.renvatro.nativeivview.model.VideoProtocolInfo;

/**
 * 组件的一个选项。state：0 未触发，1 触发成功，-1 触发失败；成功/失败时显示选项自定义的结果文字。
 */
public class ComponentOptionView extends TextView {
    public final int state;
    public final VideoProtocolInfo.EventOption option;

    public ComponentOptionView(Context context, int state, VideoProtocolInfo.EventComponent component,
                               VideoProtocolInfo.EventOption option, OnTouchListener touchListener) {
        super(context);
        this.state = state;
        this.option = option;
        setGravity(Gravity.CENTER);
        VideoProtocolInfo.EventOptionStatus status = option.custom == null ? null
                : state == 1 ? option.custom.click_ended : state == -1 ? option.custom.click_failed : null;
        setText(status != null && status.text != null ? status.text : option.text);
        if (touchListener != null) setOnTouchListener(touchListener);
    }
}
