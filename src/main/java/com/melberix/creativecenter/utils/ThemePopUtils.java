package com.melberix.creativecenter.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melberix.creativecenter.R;

/**
 * 主题素材的首次使用提示：在 (offX, offY) 处弹出，点一下消失
 */
public class ThemePopUtils {

    /**
     * isDetail 为 true 时提示下载主题，否则提示查看主题
     */
    public static PopupWindow showPopForRemind(Activity activity, View anchor, int offX, int offY, boolean isDetail) {
        View content = LayoutInflater.from(activity).inflate(R.layout.creative_pop_theme_remind, null);
        ((TextView) content.findViewById(R.id.tv_remind)).setText(isDetail ? R.string.creative_theme_remind_download : R.string.creative_theme_remind_open);
        PopupWindow pop = new PopupWindow(content, -2, -2, true);
        pop.setOutsideTouchable(true);
        content.setOnClickListener(v -> pop.dismiss());
        if (anchor.getWindowToken() != null) {
            pop.showAtLocation(anchor, Gravity.TOP | Gravity.START, offX, offY);
        }
        return pop;
    }
}
