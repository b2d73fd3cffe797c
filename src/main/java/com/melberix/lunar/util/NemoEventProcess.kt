/*
 * Forwards editor events by name to statistics and, for area switches, to the course page tabs.
 * handNemoEvent does nothing without a context and sends each of the six listed names under its
 * own CmHelper key. Any name containing "切换区域" also goes with its map to handSwitchArea, which
 * acts only when the current activity is NewBcmActivityV2 or InteractActivity.
 */
package com.melberix.lunar.util

import com.melberix.lunar.MainApplication
import com.melberix.lunar.activity.NewBcmActivityV2
import com.melberix.lunar.event.CourseTabEV
import com.melberix.lunar.interact.InteractActivity
import com.melberix.lunar.sdk.stat.CmHelper
import android.content.Context
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

fun handNemoEvent(context: Context?, eventName: String?, map: MutableMap<String, String>) {
    if (context != null) {
        when (eventName) {
            "删除角色成功" -> {
                CmHelper.sendNemoEvent(context,"character_delect",map)
            }
            "添加角色成功" -> {
                CmHelper.sendNemoEvent(context,"character_add",map)
            }
            "拖动积木" -> {
                CmHelper.sendNemoEvent(context,"block_drag",map)
            }
            "右上角删除" -> {
                CmHelper.sendNemoEvent(context,"block_delect",map)
            }
            "点击积木盒子" -> {
                CmHelper.sendNemoEvent(context,"block_box_click",map)
            }
            "积木盒子新增积木" -> {
                CmHelper.sendNemoEvent(context,"block_create_from_flyout",map)
            }
        }
        if (eventName?.contains("切换区域") == true) {
            //{"space":"积木"}
            handSwitchArea(map)
        }
    }
}

private fun handSwitchArea(map: MutableMap<String, String>?) {
    if (map.isNullOrEmpty()) return
    val activity = MainApplication.currentActivity()
    if (activity is NewBcmActivityV2 || activity is InteractActivity) {
        // Holds the current activity's lesson params, which are sent with the click statistic
        // below.
        var params: Map<String, String> = HashMap()
        if (activity is NewBcmActivityV2) {
            params = (activity).newBcmFragmentV2.lessonParams
        }
        if (activity is InteractActivity) {
            params = (activity).interactFragment.getLessonParams()
        }
        var position = 0
        val name = map["space"]
        // Maps the space value to a CourseTabEV position: 积木 1, 视频 2, 舞台 3; any other value keeps
        // 0.
        when (name) {
            "视频" -> {
                position = 2
            }
            "积木" -> {
                position = 1
            }
            "舞台" -> {
                position = 3
            }
        }
        // Page label for the statistic text; a space value outside the three known ones is used as
        // given.
        val pageName = when(map["space"]){
            "积木"->"积木"
            "视频"->"播放"
            "舞台"->"角色"
            else-> name
        }
        // No tab switch is posted for an unknown space, but the click statistic is still sent.
        if (position != 0) {
            EventBus.getDefault().post(CourseTabEV(position))
        }
        if (map.isNotEmpty())
            CmHelper.sendClickEventWithParam(activity, "上课页面", "点击切换到${pageName}页面",params.toMutableMap())
    }

}
