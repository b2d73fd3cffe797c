/*
 * Detects repeated clicks by saving the time of the last call as a string tag on the view.
 */
package com.melberix.lunar.livemodule.utils;

import android.text.TextUtils;
import android.view.View;

import com.melberix.lunarb2c.R;

public class ViewUtils {
    public static boolean preventFastClickView(View view, long needGapMillTimes) {
        String oldTimeStr = TextUtils.isEmpty((String) view.getTag(R.id.view_double_click_tag_id)) ?
                "0"
                :
                (String) view.getTag(R.id.view_double_click_tag_id);
        long oldTimes;
        try {
            oldTimes = Long.parseLong(TextUtils.isEmpty(oldTimeStr) ? "0" : oldTimeStr);
        } catch (Exception exception) {
            oldTimes = 0l;
        }

        long now = System.currentTimeMillis();

        // With a stored tag of 1000, now at 1300 and a gap of 500, the difference is 300, so this
        // returns true and the click counts as too fast.
        boolean re = (now - oldTimes) < needGapMillTimes;

        // The timestamp is saved even when the click is rejected, so steady fast tapping keeps
        // being blocked.
        view.setTag(R.id.view_double_click_tag_id, now + "");

        return re;
    }
}
