/*
 * Keeps the latest update-check response as a string map and turns its entries into typed answers
 * for the rest of the update flow. handleUpdateInfo stores the map and works out the local path of
 * the package file. It then decides by version code whether an update is needed, and if so starts
 * CMUpdateActivity, picking the call by whether a file of the expected size already exists. The
 * getters read the stored map and fall back to defaults when the map or a key is absent, and
 * calcuFileMd5 fills localFileMd5 on a background thread.
 */
package com.melberix.cmappupdate.helper

import android.text.TextUtils

import com.melberix.cmappupdate.CMAppUpdateHelper
import com.melberix.cmappupdate.ui.CMUpdateActivity
import com.melberix.cmappupdate.utils.DeviceUtils
import com.melberix.cmappupdate.utils.LogUtils
import com.melberix.cmdownload.utils.CMDownloadUtils

import java.io.File

object UpdateInfoHelper {
    internal var localUpdateInfo: Map<String, String>? = null
        private set

    internal var localFileMd5: String = ""

    internal var localDownloadFilePath = ""

    fun handleUpdateInfo(isSuccess: Boolean, updateInfo: Map<String, String>?): Boolean {
        // A failed check clears the stored map, so every getter returns its default afterwards.
        if (!isSuccess) {
            localUpdateInfo = null
            return false
        }
        localUpdateInfo = updateInfo

        // This must follow the assignment above, because getPkgUrl reads localUpdateInfo; the file
        // name comes from the package URL.
        localDownloadFilePath = CMDownloadUtils.getParentFile(CMAppUpdateHelper.context).path + "/" +
            CMDownloadUtils.getFileName(getPkgUrl())

        // A missing versionCode counts as 0, and a non-numeric one makes toInt throw
        // NumberFormatException.
        val versionCode = updateInfo?.get("versionCode")?.toInt() ?: 0

        fun showDownloadUI() {
            val file = File(localDownloadFilePath)
            if (file.exists()) {
                LogUtils.log("本地发现已经下载好的文件，位置为：${localDownloadFilePath}，大小为：${file.length()}")
                // Only an exact match with pkgSize starts the activity with the extra argument 1;
                // a file of any other length falls through to the plain start.
                if (file.length() == getApkSize()) {
                    LogUtils.log("对比接口返回，文件存在且大小一致，引导安装")
                    CMUpdateActivity.start(
                        CMAppUpdateHelper.context,
                        1
                    )
                } else {
                    LogUtils.log("对比接口返回，文件存在但大小不一致，引导下载")
                    CMUpdateActivity.start(CMAppUpdateHelper.context)
                }
            } else {
                LogUtils.log("本地没有发现下载好的历史文件，引导下载")
                CMUpdateActivity.start(CMAppUpdateHelper.context)
            }
        }

        if (isNeedCheckVersion()) {
            // Example: versionCode "12" against an installed 11 shows the UI and returns true,
            // while 11 or lower returns false without any UI.
            if (versionCode > DeviceUtils.getAppVersionCode(CMAppUpdateHelper.context)) {
                LogUtils.log("线上环境版本比当前app版本要高，提示更新")
                showDownloadUI()
                return true
            } else {
                LogUtils.log("线上环境版本比当前app版本要低或者相等，无需更新")
                return false
            }
        } else {
            LogUtils.log("不需要对比版本号，直接展示下载")
            showDownloadUI()
        }
        return true
    }

    fun getMd5(): String {
        return localUpdateInfo?.get("md5") ?: ""
    }

    fun isApiForceUpdate(): Boolean {
        return localUpdateInfo?.get("forceUpdate")?.toBoolean() ?: false
    }

    fun isImmediatelyDownloadFile(): Boolean {
        return localUpdateInfo?.get("immediatelyDownloadFile")?.toBoolean() ?: false
    }

    fun getNewVersionName(): String {
        return localUpdateInfo?.get("newVersion") ?: ""
    }

    fun getMinVersionCode(): Int {
        return localUpdateInfo?.get("minVersion")?.toInt() ?: 0
    }

    fun isNeedCheckMd5(): Boolean {
        // An absent key defaults to true here; a value that is present but is not "true" (ignoring
        // case) reads as false.
        return localUpdateInfo?.get("needCheckMd5")?.toBoolean() ?: true
    }

    fun isNeedCheckVersion(): Boolean {
        return localUpdateInfo?.get("needCheckVersion")?.toBoolean() ?: true
    }

    fun isImmediatelyInstallApp(): Boolean {
        return localUpdateInfo?.get("immediatelyInstallApp")?.toBoolean() ?: true
    }

    fun getApkSize(): Long {
        return localUpdateInfo?.get("pkgSize")?.toLong() ?: 0
    }

    fun getUpdateDesc(): String {
        return localUpdateInfo?.get("updateDesc") ?: ""
    }

    fun getPkgUrl(): String {
        return localUpdateInfo?.get("pkgUrl") ?: ""
    }

    internal fun calcuFileMd5(callBack: () -> Unit = {}) {
        if (TextUtils.isEmpty(localDownloadFilePath)) {
            return
        }
        // The hash runs off the calling thread, so callBack runs on that background thread.
        // callBack is skipped entirely when the path is empty.
        Thread {
            localFileMd5 =
                com.melberix.cmappupdate.utils.FileUtils.fileToMD5(localDownloadFilePath) ?: ""
            LogUtils.log("本地文件md5计算完成：${localFileMd5}")
            callBack()
        }.start()
    }

    fun isForceUpdate(): Boolean {
        // An update is forced by the response flag, or when the installed version is below
        // minVersion, e.g. installed 5 with minVersion 7.
        return isApiForceUpdate() || (DeviceUtils.getAppVersionCode(CMAppUpdateHelper.context) < getMinVersionCode())
    }
}
