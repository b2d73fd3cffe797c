/*
 * Keeps a text-or-video display flag and decides which onboarding guide to show. The flag is
 * loaded from SPUtil under IS_TEXT_MODEL when the ViewModel is created, defaulting to true.
 * changeDisplayModule updates it, and onCleared writes it back. requestShowGuide runs once when
 * the thread goes idle and posts at most one guide. The matching "shown" flag is written as soon
 * as that guide is posted, so a later call skips it.
 */
package com.melberix.lunar.activity

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melberix.lunar.bean.DownloadConfig
import com.melberix.lunar.bean.course.LastStudyBean
import com.melberix.lunar.util.SettingConfigHelper
import com.prinetia.xzz.utils.SPUtil

class CurriculumViewModule : ViewModel() {
    private val IS_TEXT_MODEL = "IS_TEXT_MODEL"
    private val HAS_SHOW_POP_GUIDE = "HAS_SHOW_POP_GUIDE"
    private val HAS_SHOW_TIPS_GUIDE = "HAS_SHOW_TIPS_GUIDE"

    //静态：文字模式，视频：视频模式
    val isTextModule = MutableLiveData(SPUtil.getInstance().getBoolean(IS_TEXT_MODEL, true))

    /**
     * isTXT 自动切换 true->false ,false->true
     */
    fun changeDisplayModule(isTXT: Boolean? = null) {
        if (isTXT == null)
            // A null value counts as true, so the first toggle with nothing loaded posts false.
            // postValue delivers on the main thread later, so isTextModule.value can still hold
            // the old value right after this call.
            isTextModule.postValue(!(isTextModule.value ?: true))
        else
            isTextModule.postValue(isTXT)
    }

    override fun onCleared() {
        super.onCleared()
        SPUtil.getInstance().put(IS_TEXT_MODEL, isTextModule.value ?: true)
    }

    //是否显示弹窗引导
    val showPicPopGuide = MutableLiveData<Boolean>()

    //是否显示小引导
    val showTipsGuide = MutableLiveData<Boolean>()
    var hasScrollTo = false
    var lastStudyBean: LastStudyBean? = null
    var downloadConfig: DownloadConfig? = null

    fun requestShowGuide() {
        // Looper.myQueue needs the calling thread to have a Looper. Returning false at the end
        // removes the handler after its single run.
        Looper.myQueue().addIdleHandler {
            when {
                // Only one branch runs per call. For example, age 5 with the pop guide unseen
                // posts only the pop guide, and the tips guide waits for a later call.
                canShowPopGuide() && !hasShowPopGuide() -> {
                    showPicPopGuide.postValue(true)
                    popGuideShowed()
                }
                !hasShowTipsGuide() -> {
                    showTipsGuide.postValue(true)
                    tipsGuideShowed()
                }
            }
            false
        }
    }

    fun canShowPopGuide(): Boolean {
        // For example, age 8 for a user who is not a RocketB2C user gives false, so only the tips
        // guide can show.
        return SettingConfigHelper.userAge <= 7 || SettingConfigHelper.isRocketB2CUser
    }

    fun popGuideShowed() {
        SPUtil.getInstance().put(HAS_SHOW_POP_GUIDE, true)
    }

    fun tipsGuideShowed() {
        SPUtil.getInstance().put(HAS_SHOW_TIPS_GUIDE, true)
    }

    fun hasShowPopGuide(): Boolean {
        return SPUtil.getInstance().getBoolean(HAS_SHOW_POP_GUIDE, false)
    }

    fun hasShowTipsGuide(): Boolean {
        return SPUtil.getInstance().getBoolean(HAS_SHOW_TIPS_GUIDE, false)
    }
}
