/*
 * Keeps the latest login and upgrade state in a state flow and, from the init block, reacts to
 * each accepted state by downloading one offline editor package. changeUpgradeStatus picks the
 * tool type from the course list and publishes the state. The collector then calls
 * upgradeToolEditor, which stops the other package's download before calling upgradeEditor.
 */
package com.melberix.lunar.util

import com.melberix.lunar.MainApplication
import com.melberix.toolssdk.evolving.CMToolsManager2
import com.melberix.toolssdk.module.offlinepackage.CTOfflinePackageUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

object CmEditorUpdateManager {

    /**
     * Starts logged out with no upgrade needed, a value the init filter rejects, so nothing
     * downloads until a new state is published.
     */
    private val _upgradeFlow = MutableStateFlow(
        UpdateBean(
            isLogin = false,
            needUpgrade = false,
            toolType = ""
        )
    )
    val upgradeFlow: StateFlow<UpdateBean> = _upgradeFlow.asStateFlow()

    /** 升级callback */
    fun upgradeEditor(
        toolTypeS: String,
        checkCallback: (Boolean) -> Unit = {},
        downloadCallback: (Boolean) -> Unit = {}
    ) {
        CTOfflinePackageUtils.checkNewestAndDownload(
            MainApplication.context,
            CMToolsManager2.envMode,
            toolTypeS,
            { checkCallback(it) },
            { downloadCallback(it) }
        )
    }

    /** 更新升级状态 */
    fun changeUpgradeStatus(isLogin: Boolean, needUpgrade: Boolean, courseList: List<Int>) {
        //  判断当前课程，主要用户来区分升级的是python数据包还是棉工场编程数据包
        if (courseList.contains(2) && !courseList.contains(6)) {
            // Only a list holding 2 but not 6 selects PYTHON: [2] gives PYTHON, while [2, 6], [6]
            // or an empty list give TANYUE_KN.
            _upgradeFlow.value = UpdateBean(isLogin, needUpgrade, "PYTHON")
        } else {
            _upgradeFlow.value = UpdateBean(isLogin, needUpgrade, "TANYUE_KN")
        }
    }

    /**
     * Runs on first use of the object, after the flows above are set, and collects on MainScope.
     */
    init {
        // 升级编辑器编程
        upgradeFlow.filter {
            (it.isLogin == false && it.needUpgrade == true) || it.isLogin == true
        }.onEach {
            // When logged in, TANYUE_KN is upgraded whatever toolType or needUpgrade holds;
            // logged-out states arrive here only with needUpgrade true.
            if (it.isLogin == true) {
                //  已登录的情况下，默认升级编程；
                upgradeToolEditor(true)
            } else {
                upgradeToolEditor(it.toolType == "TANYUE_KN")
            }
        }.launchIn(MainScope())
    }

    /** 升级编辑器 */
    fun upgradeToolEditor(cmWork: Boolean) {
        // Stops the other type's download first, then checks for and downloads the chosen type
        // with callbacks that do nothing.
        if (cmWork) {
            //  先停止旧的升级任务
            CTOfflinePackageUtils.stopDownload("PYTHON")
            //  处理各个工具独自的升级流程
            upgradeEditor(
                "TANYUE_KN",
                checkCallback = {},
                downloadCallback = {}
            )
        } else {
            CTOfflinePackageUtils.stopDownload("TANYUE_KN")
            upgradeEditor(
                "PYTHON",
                checkCallback = {},
                downloadCallback = {}
            )
        }
    }
}
