package com.renvatro.nativeivview.utils;

import com.renvatro.nativeivview.model.VideoProtocolInfo;

import java.util.List;

public class NativeViewUtils {

    /**
     * 数值条件是否满足：在 numvalList 里找到同 id 的变量，按 operator 与条件值比较。
     * 找不到变量或 operator 未知时不满足。
     */
    public static boolean isNumvalMatch(VideoProtocolInfo.EventNumvalTriggers trigger, List<VideoProtocolInfo.EventNumval> numvalList) {
        if (trigger == null || numvalList == null) return false;
        for (VideoProtocolInfo.EventNumval numval : numvalList) {
            if (numval == null || numval.numval_id == null || !numval.numval_id.equals(trigger.numval_id)) continue;
            int cmp = Double.compare(numval.value, trigger.value);
            if (trigger.operator == null) return false;
            switch (trigger.operator) {
                case "eq": return cmp == 0;
                case "neq": return cmp != 0;
                case "gt": return cmp > 0;
                case "gte": return cmp >= 0;
                case "lt": return cmp < 0;
                case "lte": return cmp <= 0;
                default: return false;
            }
        }
        return false;
    }
}
