/*
 * Holds the options a host app sets for the update flow and hands them back to library code. Each
 * public setter stores one value and returns the same instance, so calls can be chained from
 * createConfig(). The internal getters let only this module read the values back. Nothing is
 * validated: the last call to a setter wins, and fields never set keep their initial values, such
 * as the channel string and zero resource ids.
 */
package com.melberix.cmappupdate.config

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.melberix.cmappupdate.helper.UpdatePageUiHandlerHelper

class AppUpdateConfig {

    /**
     * Starts non-null, but setChannel accepts null and will store it.
     */
    private var channel: String? = "melberix"

    private var needPolicy = false

    private var pid: String? = ""

    private var userId: String? = ""

    private var isDebug = false

    private var updatePageUiHandlerHelper: UpdatePageUiHandlerHelper? = null

    @LayoutRes
    private var updateLayoutId: Int? = 0

    /**
     * 通知栏small icon
     */
    @DrawableRes
    private var notificationIcon: Int? = 0


    internal fun getChannel(): String? {
        return channel
    }

    internal fun isDebug(): Boolean {
        return isDebug
    }

    internal fun getUpdateLayoutId(): Int? {
        return updateLayoutId
    }

    internal fun getNotificationIcon(): Int? {
        return notificationIcon
    }

    internal fun getUpdatePageUiHandlerHelper(): UpdatePageUiHandlerHelper? {
        return updatePageUiHandlerHelper
    }

    internal fun getUserId(): String? {
        return userId
    }

    internal fun getPid(): String? {
        return pid
    }

    /**
     * Overloads the internal isDebug() getter: the form without arguments reads the flag, and this
     * form writes it and returns the config for chaining.
     */
    fun isDebug(isDebug: Boolean): AppUpdateConfig {
        this.isDebug = isDebug
        return this
    }

    /**
     * 设置app的自定义升级弹框UI
     * [layoutId] 对应的xml布局id
     */
    fun setUpdateLayoutId(@LayoutRes layoutId: Int): AppUpdateConfig {
        this.updateLayoutId = layoutId
        return this
    }

    /**
     * 设置下载通知栏icon
     * [icon] 小图标的drawableId
     */
    fun setNotificationIcon(@DrawableRes icon: Int): AppUpdateConfig {
        this.notificationIcon = icon
        return this
    }

    /**
     * 设置app升级弹框ui和事件的回调块
     */
    fun setUpdatePageUiHandlerHelper(updatePageUiHandlerHelper: UpdatePageUiHandlerHelper): AppUpdateConfig {
        this.updatePageUiHandlerHelper = updatePageUiHandlerHelper
        return this
    }

    fun setPid(pid: String?): AppUpdateConfig {
        this.pid = pid
        return this
    }

    fun needPolicy(needPolicy: Boolean): AppUpdateConfig {
        this.needPolicy = needPolicy
        return this
    }

    fun setUserId(userId: String?): AppUpdateConfig {
        this.userId = userId
        return this
    }

    fun setChannel(channel: String?): AppUpdateConfig {
        this.channel = channel
        return this
    }


    companion object {
        /**
         * Builds a config with every field at its declared default; createConfig only forwards
         * here, so outside callers get the same result.
         */
        internal fun createEmptyConfig(): AppUpdateConfig {
            return AppUpdateConfig()
        }

        fun createConfig(): AppUpdateConfig {
            return createEmptyConfig()
        }
    }
}
