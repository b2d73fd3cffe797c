/*
 * Handles the liveJumpApp action carried by URIs with path /business. It decodes the data
 * parameter's JSON into user and live-room ids or a LiveJumpAppPayload, and reports analytics
 * events through SensorsHelper. showLiveTipPopWindow checks the payload after a one-second delay
 * and then shows a confirmation popup. The popup's buttons report the user's choice, and accepting
 * routes through jumpToLive. The object keeps one popup reference, so each new popup closes the
 * previous one.
 */
package com.melberix.lunar.util

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper

import cn.melberix.cv.popup.sample.CustomPopup

import com.melberix.lunar.MainActivityV2
import com.melberix.lunar.bean.LiveJumpAppPayload
import com.melberix.lunar.decode
import com.melberix.lunar.dialog.pop.commonpopup.CvCommonCenterPopupViewV2
import com.melberix.lunar.dialog.pop.commonpopup.PopupViewParams
import com.melberix.lunar.router
import com.melberix.lunar.util.json.optLongSafeValue
import com.melberix.lunar.util.json.optStringSafeValue
import com.melberix.lunarb2c.R
import com.melberix.sensors.SensorsHelper

import org.json.JSONObject

/**
 * H5 群组通知跳转直播（liveJumpApp）弹窗等复用逻辑。
 */
object WebJumpToLiveHelper {

    /**
     * The latest popup from showLiveTipPopWindow, kept so that the next call or
     * dismissLiveTipPopup can close it.
     */
    private var popView: CustomPopup? = null

    /**
     * The ids go in as strings under student_id and liveroom_id. A null id is left out, so two
     * nulls give an empty object.
     */
    fun jumplinkProps(userId: Long?, liveRoomId: Long?): JSONObject =
        JSONObject().apply {
            userId?.let { put("student_id", it.toString()) }
            liveRoomId?.let { put("liveroom_id", it.toString()) }
        }

    fun reportJumplinkResponse(userId: Long?, liveRoomId: Long?) {
        SensorsHelper.report("jumplink_response", jumplinkProps(userId, liveRoomId))
    }

    /** 「H5 群通知跳转直播」成功埋点 */
    fun reportJumplinkResponseTrue(userId: Long?, liveRoomId: Long?) {
        SensorsHelper.report("jumplink_response_true", jumplinkProps(userId, liveRoomId))
    }

    /** 「H5 群通知跳转直播」失败埋点 */
    fun reportJumplinkResponseFalse(userId: Long?, liveRoomId: Long?) {
        SensorsHelper.report("jumplink_response_false", jumplinkProps(userId, liveRoomId))
    }

    /**
     * path 为 /business 且 action 为 liveJumpApp 时上报；userId/liveRoomId 从 data 解析，解析不到则两项皆空。
     */
    fun reportJumplinkResponseIfWebLiveJump(uri: Uri) {
        // Any other path, an action that fails to decode or a different action returns without
        // reporting.
        if (uri.path != "/business") return
        val action = runCatching { decode(uri.getQueryParameter("action")) }.getOrNull() ?: return
        if (action != "liveJumpApp") return
        // A data parameter that fails to decode still sends the event, with both ids null.
        val jsonData = runCatching { decode(uri.getQueryParameter("data")) }.getOrNull()
        val (userId, liveRoomId) = parseLiveJumpAppReportIds(jsonData)
        reportJumplinkResponse(userId, liveRoomId)
    }

    /** 解析 `userId`、`liveRoomId` 供跳转直播埋点；解析失败时返回 (null, null) */
    fun parseLiveJumpAppReportIds(jsonData: String?): Pair<Long?, Long?> {
        // A malformed JSON string throws in the JSONObject constructor and is caught, giving null
        // to null.
        if (jsonData.isNullOrBlank()) return null to null
        return runCatching {
            val obj = JSONObject(jsonData)
            obj.optLongSafeValue("userId") to obj.optLongSafeValue("liveRoomId")
        }.getOrElse { null to null }
    }

    fun parseLiveJumpAppPayload(jsonData: String?): LiveJumpAppPayload? {
        if (jsonData.isNullOrBlank()) return null
        // Blank or unparseable input gives null. A valid object without the keys still gives a
        // payload, whose fields come from the opt helpers.
        return runCatching {
            val obj = JSONObject(jsonData)
            LiveJumpAppPayload(
                targetRouter = obj.optStringSafeValue("targetRouter"),
                targetH5Router = obj.optStringSafeValue("targetH5Router"),
                userId = obj.optLongSafeValue("userId"),
                liveRoomId = obj.optLongSafeValue("liveRoomId")
            )
        }.getOrNull()
    }

    /**
     * liveJumpApp 链接：提示需先登录。
     */
    fun showLoginTips(uri: Uri) {
        // Checks the same URI shape as the report and shows only a toast.
        if (uri.path != "/business") return
        val action = runCatching { decode(uri.getQueryParameter("action")) }.getOrNull() ?: return
        if (action == "liveJumpApp") {
            toastWarn(string(R.string.web_jump_to_live_tips_login))
        }
    }

    /**
     * Safe to call when no popup is shown.
     */
    fun dismissLiveTipPopup() {
        popView?.dismiss()
        popView = null
    }

    fun showLiveTipPopWindow(context: Context?, bean: LiveJumpAppPayload) {
        // Closes any earlier popup before scheduling the next; the checks and the popup run one
        // second later on the main thread.
        dismissLiveTipPopup()
        Handler(Looper.getMainLooper()).postDelayed({
            val tr = bean.targetRouter.orEmpty()
            val th5 = bean.targetH5Router.orEmpty()
            // A payload with both routes empty cannot be opened, so the user sees the error toast
            // and no popup.
            if (tr.isEmpty() && th5.isEmpty()) {
                toastWarn(string(R.string.web_jump_to_live_tips_error))
                return@postDelayed
            }
            val routerUserId = bean.userId
            val currentUserId = MelbeRixHelper.userId
            // A missing user id, or one that differs from the logged-in user, stops with the
            // account toast.
            if (routerUserId == null || routerUserId != currentUserId) {
                toastWarn(string(R.string.web_jump_to_live_tips_account))
                return@postDelayed
            }
            val topActivity = ActivityUtils.get().topActivity
            // Only warns; the popup below is still shown.
            if (topActivity !is MainActivityV2) {
                toastWarn(string(R.string.web_jump_to_live_tips_not_first_tab))
            }
            // Captured for the button callbacks: the primary button reports true and then jumps,
            // the secondary button reports false.
            val userId = bean.userId
            val liveRoomId = bean.liveRoomId
            val popupView = CvCommonCenterPopupViewV2.showPopup(
                context,
                CvCommonCenterPopupViewV2.getDefaultPopupOptions().isViewMode(true),
                PopupViewParams(
                    content = "是否立即进入直播和老师一起学习？",
                    secondaryText = "暂不前往",
                    secondaryCallback = {
                        reportJumplinkResponseFalse(userId, liveRoomId)
                    },
                    primaryText = "立即进入",
                    primaryCallback = {
                        reportJumplinkResponseTrue(userId, liveRoomId)
                        jumpToLive(context, bean)
                    }
                )
            )
            popView = popupView
        }, 1000)
    }

    fun jumpToLive(context: Context?, bean: LiveJumpAppPayload) {
        // An empty targetRouter falls back to targetH5Router. Otherwise the H5 route wins only
        // when the static config's useShengwangSdk is exactly "false" and the H5 route is
        // non-empty. For example, config "false" with both routes set picks H5, while a config not
        // yet loaded picks targetRouter.
        val targetRouter = if (bean.targetRouter.isNullOrEmpty()) {
            bean.targetH5Router
        } else {
            if (SettingConfigHelper.staticConfigData.value?.useShengwangSdk == "false"
                && bean.targetH5Router.orEmpty().isNotEmpty()
            ) {
                bean.targetH5Router
            } else {
                bean.targetRouter
            }
        }
        router(context, targetRouter)
    }

}
