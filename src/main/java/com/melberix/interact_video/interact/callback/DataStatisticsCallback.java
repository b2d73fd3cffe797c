package com.melberix.interact_video.interact.callback;

import com.melberix.interact_video.interact.bean.InteractHandlerResp;
import com.melberix.interact_video.interact.bean.SelectBranchStoryResp;

/**
 * 互动数据统计：答题、分支剧情选择。默认不处理，调用方按需覆盖。
 */
public abstract class DataStatisticsCallback {

    /**
     * 单选题作答（对或错）
     */
    public void onInteractHandler(InteractHandlerResp handleResult) {
    }

    /**
     * 选择了分支剧情
     */
    public void onSelectBranchStory(SelectBranchStoryResp storyResp) {
    }
}
