/*
 * Builds analytics events for the content feed, follow, download prompts and the learning-centre
 * check-in and task widgets, and hands each one to SensorsHelper.report under a fixed event name.
 * Every public method fills a fresh JSONObject from the beans it is given, so no state is shared
 * between calls and they can be made in any order. The content methods share the private tag
 * helper for tag ids and names. Many lookups are null-safe, and org.json's put removes a key when
 * its value is null, so missing data leaves keys out of the event rather than sending them as
 * null.
 */
package com.melberix.lunar.zhongcao

import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.sensors.SensorsHelper
import com.melberix.zhongcao.ZhongCao
import com.melberix.zhongcao.bean.feeds.AttendanceBean
import com.melberix.zhongcao.bean.feeds.AttendanceInfoV2
import com.melberix.zhongcao.bean.feeds.AuthorBean
import com.melberix.zhongcao.bean.feeds.ContentTag
import com.melberix.zhongcao.bean.feeds.FeedsBanner
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import org.json.JSONException
import org.json.JSONObject

object ZcSensorReport {

    /**
     * banner内容曝光
     */
    fun reportFeedsBannerExposure(banner: FeedsBanner, position: Int, exposureLocation: String) {
        // Banner exposures share the ContentExposure event with feed items; is_top true and
        // is_download_APP false are fixed here and are what set banners apart.
        val jSONObject = JSONObject()
        jSONObject.put("content_id", banner.contentId)
        setTagIdAndContent(jSONObject, banner.contentTag)
        jSONObject.put("content_user_type", ZhongCao.getB2cUserType())
        jSONObject.put("content_type", banner.stringContentType())
        jSONObject.put("content_title", banner.title)
        jSONObject.put("account_name", banner.author?.authorName)
        jSONObject.put("account_id", banner.author?.authorId)
        // Position goes out as a string, whereas the guide ad event sends its sort position as a
        // number.
        jSONObject.put("account_sort", position.toString())
        jSONObject.put("is_top", true)
        jSONObject.put("is_download_APP", false)
        jSONObject.put("exposure_location", exposureLocation)
        SensorsHelper.report("ContentExposure", jSONObject)
    }

    /** 上报内容标签 id 和名称  */
    @Throws(JSONException::class)
    private fun setTagIdAndContent(json: JSONObject, list: List<ContentTag>?) {
        // With no tags at all, tags_id and tags_name are both left out of the event.
        if (list.isNullOrEmpty()) {
            return
        }
        val arrayListTagId = arrayListOf<String>()
        val arrayListTagName = arrayListOf<String>()
        // Ids and names are filtered separately, so the two lists can differ in length and stop
        // lining up by index: tags (id "1", name "") and (id "", name "A") give tags_id ["1"] and
        // tags_name ["A"].
        list.forEach {
            if (!it.tagId.isNullOrEmpty()) {
                arrayListTagId.add(it.tagId ?: "")
            }
            if (!it.tagName.isNullOrEmpty()) {
                arrayListTagName.add(it.tagName ?: "")
            }
        }
        // Each key is written only when at least one non-empty value survived the filter.
        if (arrayListTagId.isNotEmpty()) {
            json.put("tags_id", arrayListTagId)
        }
        if (arrayListTagName.isNotEmpty()) {
            json.put("tags_name", arrayListTagName)
        }
    }

    /**
     * 内容曝光
     */
    fun reportFeedsContentExposure(detail: FeedsContentDetail?, position: Int, exposureLocation: String) {
        val jSONObject = JSONObject()
        // A null detail removes every key drawn from it; the event then carries only
        // content_user_type (if non-null), account_sort, is_top and exposure_location.
        jSONObject.put("content_id", detail?.contentId)
        setTagIdAndContent(jSONObject, detail?.contentTag)
        jSONObject.put("content_user_type", ZhongCao.getB2cUserType())
        jSONObject.put("content_type", detail?.stringContentType())
        jSONObject.put("content_title", detail?.title)
        jSONObject.put("account_name", detail?.author?.authorName)
        jSONObject.put("account_id", detail?.author?.authorId)
        jSONObject.put("account_sort", position.toString())
        jSONObject.put("is_top", false)
        jSONObject.put("is_download_APP", detail?.showDownLoadApp())
        jSONObject.put("exposure_location", exposureLocation)

        // Ids and names come from the same city list in the same order, so unlike the tag lists
        // they stay aligned by index; with no city list both keys are left out.
        jSONObject.put("citylist_id", detail?.city?.map { it.cityId })
        jSONObject.put("citylist_name", detail?.city?.map { it.cityName })
        SensorsHelper.report("ContentExposure", jSONObject)
    }

    /**
     * 内容点赞
     */
    fun reportFeedsDianZan(feedsContentDetail: FeedsContentDetail, position: Int) {
        val json = JSONObject()
        json.put("content_id", feedsContentDetail.contentId)
        setTagIdAndContent(json, feedsContentDetail.contentTag)
        json.put("content_user_type", ZhongCao.getB2cUserType())
        json.put("content_type", feedsContentDetail.stringContentType())
        json.put("content_title", feedsContentDetail.title)
        json.put("account_name", feedsContentDetail.author?.authorName)
        json.put("account_id", feedsContentDetail.author?.authorId)
        json.put("account_sort", position.toString())
        json.put("is_top", false)
        json.put("is_download_APP", feedsContentDetail.showDownLoadApp())
        // The detail here is non-null, and location is always the fixed feed label rather than a
        // value from the caller.
        json.put("location", "信息流")
        json.put("citylist_id", feedsContentDetail.city?.map { it.cityId })
        json.put("citylist_name", feedsContentDetail.city?.map { it.cityName })
        // This uses the ContentLike event, which differs from the exposure payload in its location
        // key and in having no exposure_location.
        SensorsHelper.report("ContentLike", json)
    }

    fun reportFollowOperate(bean: AuthorBean?, followLocation: String) {
        val json = JSONObject()

        // Only the author and where the follow happened are sent; a null bean leaves just
        // follow_location.
        json.put("account_name", bean?.authorName)
        json.put("account_id", bean?.authorId)
        json.put("follow_location", followLocation)
        SensorsHelper.report("FollowSuccess", json)
    }

    /**
     * 点击去下载
     */
    @Throws(JSONException::class)
    fun reportClickDownload(source: String?) {
        // Sources of "h5" send no event at all.
        if (source == "h5") {
            return
        }

        // null and unknown sources fall back to the same label as "home": "follow" gives the
        // follow-feed label, while null or "abc" give the home-feed label.
        val downloadLocation = when (source) {
            "home" -> "首页信息流"
            "follow" -> "关注信息流"
            "usercenter" -> "个人中心"
            else -> "首页信息流"
        }

        val json = JSONObject()
        json.put("content_user_type", ZhongCao.getB2cUserType())
        json.put("download_location", downloadLocation)
        SensorsHelper.report("DownloadBarClick", json)
    }

    /**
     * 下载弹窗曝光
     */
    fun reportDownloadPopExposure(appName: String?, appVersion: String?) {
        val json = JSONObject()
        json.put("content_user_type", ZhongCao.getB2cUserType())
        json.put("app_name", appName)
        json.put("app_version", appVersion)
        SensorsHelper.report("DownloadPop", json)
    }

    /**
     * 安卓下载猫小帮app成功
     */
    fun reportDownloadAppSuccess(appName: String?, appVersion: String?) {
        val json = JSONObject()
        json.put("content_user_type", ZhongCao.getB2cUserType())
        json.put("app_name", appName)
        json.put("app_version", appVersion)
        SensorsHelper.report("AndroidDownloadBCMapp", json)
    }

    /**
     * 个人中心开通猫小帮，下载猫小帮卡片曝光
     */
    fun reportDownloadAppExposureInMineFragment() {
        val json = JSONObject()
        // The user type is read from SettingConfigHelper here, while the other events read it from
        // ZhongCao.
        json.put("content_user_type", SettingConfigHelper.b2cUserType)
        SensorsHelper.report("MePageExposureAPP", json)
    }

    /**
     * 学习中心 打卡挂件出现
     */
    fun reportAttendanceCardAppear(attendance: AttendanceBean) {
        val json = JSONObject()
        // attendance is non-null, so these keys are present unless the bean's own fields are null.
        json.put("day_number", attendance.attendDays)
        json.put("term_id", attendance.termId)
        json.put("term_name", attendance.termName)
        json.put("package_id", attendance.packageId)
        json.put("package_name", attendance.packageName)
        SensorsHelper.report("SignincardAppear", json)
    }

    /**
     * city坑位曝光
     *  @param contentUserType 用户类型
     */
    fun reportCityTabAppear(contentUserType: String?, cityId: String?, cityName: String?) {
        val json = JSONObject()
        // The user type comes from the caller instead of being looked up, unlike the content
        // events.
        json.put("content_user_type", contentUserType)
        json.put("city_name", cityName)
        json.put("city_id", cityId)
        SensorsHelper.report("CityTabExpo", json)
    }

    /**
     * 发现页面 - 底部引导 - 曝光
     */
    fun reportBottomGuideExpo(guideType: String?) {
        val json = JSONObject()
        json.put("guide_type", guideType)
        SensorsHelper.report("BottomGuideExpo", json)
    }

    /**
     * 发现页面 - 底部引导 - 点击
     * @param buttonClick 点击的按钮
     */
    fun reportBottomGuideClick(buttonClick: String?, guideType: String?) {
        val jSONObject = JSONObject()
        jSONObject.put("button_click", buttonClick)
        jSONObject.put("guide_type", guideType)
        SensorsHelper.report("BottomGuideClick", jSONObject)
    }

    /**
     * 底部内容广告曝光
     */
    fun reportGuideAdExposure(detail: FeedsContentDetail?, position: Int) {
        val jSONObject = JSONObject()
        // The content id is sent as guide_id, and the position below is put as an Int.
        jSONObject.put("guide_id", detail?.contentId)
        jSONObject.put("commodity_sku", detail?.commoditySku)
        jSONObject.put("commodity_name", detail?.commodityName)
        jSONObject.put("content_user_type", ZhongCao.getB2cUserType())
        // orEmpty keeps formal_purchase in the event as an empty value even when the detail or its
        // field is null.
        jSONObject.put("formal_purchase", detail?.formalPurchase.orEmpty())
        jSONObject.put("guide_type", detail?.stringContentType())
        jSONObject.put("guide_title", detail?.title)
        jSONObject.put("account_name", detail?.author?.authorName)
        jSONObject.put("account_id", detail?.author?.authorId)
        jSONObject.put("guide_sort", position)
        // A null detail makes isLink null, so is_link is omitted rather than sent as false.
        jSONObject.put("is_link", detail?.isLink)
        jSONObject.put("guide_link_name", detail?.adGuideText)
        SensorsHelper.report("GuideAdExposure", jSONObject)
    }

    /**
     * 签到完成
     */
    fun reportSigninComplete(info: AttendanceInfoV2?, meowCoin: Int) {
        val json = JSONObject()
        json.put("day_number", info?.dayNo)
        json.put("term_id", info?.termId)
        json.put("term_name", info?.termName)
        json.put("package_id", info?.packageId)
        json.put("package_name", info?.packageName)
        json.put("meow_coin", meowCoin)
        // is_keydate is the text from getKeyDateText, so the key disappears when info is null.
        json.put("is_keydate", info?.getKeyDateText())
        json.put("success_reason", "学习中心")
        SensorsHelper.report("SigninComplete", json)
    }

    /**
     * 任务待办
     */
    fun reportTaskTodo(info: AttendanceInfoV2?, meowCoin: Int) {
        val json = JSONObject()
        // Task fields go through info.task, so a missing task removes task_id and task_name while
        // the term and package keys can remain.
        json.put("task_id", info?.task?.userTaskId)
        json.put("task_name", info?.task?.taskName)
        json.put("term_id", info?.termId)
        json.put("term_name", info?.termName)
        json.put("package_id", info?.packageId)
        json.put("package_name", info?.packageName)
        json.put("is_keydate", info?.getKeyDateText())
        json.put("meow_coin", meowCoin)
        json.put("click_position", "学习中心")
        SensorsHelper.report("TaskTodo", json)
    }

    /**
     * 领取任务奖励
     */
    fun reportReceiveReward(info: AttendanceInfoV2?, meowCoin: Int) {
        // The keys and values are the same as TaskTodo's; only the event name ReceiveReward
        // differs.
        val json = JSONObject()
        json.put("task_id", info?.task?.userTaskId)
        json.put("task_name", info?.task?.taskName)
        json.put("term_id", info?.termId)
        json.put("term_name", info?.termName)
        json.put("package_id", info?.packageId)
        json.put("package_name", info?.packageName)
        json.put("is_keydate", info?.getKeyDateText())
        json.put("meow_coin", meowCoin)
        json.put("click_position", "学习中心")
        SensorsHelper.report("ReceiveReward", json)
    }
}
