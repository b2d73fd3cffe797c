/*
 * A single shared instance wraps one SynergicHelper and tracks two flags. The init flag is set
 * once a cached user id is found. The style flag is set after style resources are initialised with
 * the shared Retrofit. openSynergy registers a sender that turns each JSON payload from the helper
 * into a SynergyInfoMsg sent through the IM synergy handler, and it passes each created
 * BcmInfoBean to the caller. moveResource does nothing until style init has run. destroy tears the
 * helper down and clears both flags, so init can run again afterwards.
 */
package com.melberix.lunar.coursemodule.live

import com.melberix.creativecenter.synergic.SynergicHelper
import com.melberix.creativecenter.synergic.SynergicMoveStatusListener
import com.melberix.creativestore.bean.BcmVO
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.livemodule.data.IMCommandHandler
import com.melberix.lunar.livemodule.data.SynergyInfoMsg
import com.melberix.lunar.livemodule.data.SynergyResource
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GsonUtil
import com.melberix.team.bean.BaseSynergicBean
import com.melberix.team.bean.BcmInfoBean
import com.melberix.team.bean.ResourceInfo
import com.melberix.team.receive.utils.SynergicTaskManager
import com.prinetia.xzz.http.RetrofitManager
import com.google.gson.reflect.TypeToken
import retrofit2.Retrofit

/**
 * 单例类
 */
class SynergyHelper private constructor() {
    /**
     * Set only when a cached user exists at init time; a call made without one leaves it false, so
     * a later call can still succeed.
     */
    var isInit = false
        private set
    /**
     * One helper object lives for the whole singleton and is reused after destroy.
     */
    val helper: SynergicHelper = SynergicHelper()
    var isStyleInit = false
        private set

    /**
     * The helper is initialised with the cached user's id as text.
     */
    fun init(retrofit: Retrofit?) {
        if (!isInit) {
            val cachedUserInfo = MelbeRixHelper.getCachedUserInfo()
            if (cachedUserInfo != null) {
                isInit = true
                helper.init(true, cachedUserInfo.id.toString())
            }
        }
    }

    /**
     * Uses the Retrofit from RetrofitManager, and not the one passed to init, then enables
     * moveResource.
     */
    fun initStylesSynergy() {
        val retrofit = RetrofitManager.get().retrofit
        helper.initStylesSynergic(retrofit)
        isStyleInit = true
    }

    fun initReceiver() {
        helper.initReceiver(null)
    }

    /**
     * @param userId 用户id
     *
     * @param block 协作任务回调时接收 BcmInfoBean
     */
    fun openSynergy(
        userId: String? = "",
        block: (bcmInfoBean: BcmInfoBean) -> Unit,
    ) {
        // Each payload is parsed twice: first untyped to read code and type, then with a generic
        // TypeToken to get typed data.
        helper.initSender { json: String ->
            runCatching {
                val baseSynergicBean = GsonUtil.getInstance()
                    .fromJson(json, BaseSynergicBean::class.java)
                val synergicResponseData = baseSynergicBean.responseData
                val synergyInfoMsg = SynergyInfoMsg()
                synergyInfoMsg.code = baseSynergicBean.code
                // A null or blank userId leaves the message's userId unset.
                if (!userId.isNullOrBlank()) {
                    synergyInfoMsg.userId = userId
                }
                synergyInfoMsg.type = synergicResponseData.type
                // Type 0 wraps the single URL into a one-element list, so a payload with url "u"
                // gives data [SynergyResource(url = "u")].
                if (synergicResponseData.type == 0) {//单个url类型
                    val maxCacheSize = mutableListOf<SynergyResource>()
                    val bcmInfoBean = GsonUtil.getInstance().fromJson<BaseSynergicBean<BcmInfoBean>>(
                        json,
                        object : TypeToken<BaseSynergicBean<BcmInfoBean?>?>() {}.type
                    ).responseData.data
                    maxCacheSize.add(SynergyResource(url = bcmInfoBean.url))

                    synergyInfoMsg.data = maxCacheSize
                } else {
                    // Any other type maps each ResourceInfo to a SynergyResource with its id and
                    // url, keeping their order.
                    val resourceInfos = GsonUtil.getInstance().fromJson<BaseSynergicBean<List<ResourceInfo>>>(
                        json,
                        object : TypeToken<BaseSynergicBean<List<ResourceInfo?>?>?>() {}.type
                    ).responseData.data
                    val maxCacheSize: MutableList<SynergyResource> = ArrayList()
                    // A null list throws here; runCatching catches it, so the message is not sent
                    // and only a warning is logged.
                    for (resourceInfo in resourceInfos!!) {
                        maxCacheSize.add(
                            SynergyResource(
                                resourceInfo.id,
                                resourceInfo.url
                            )
                        )
                    }
                    synergyInfoMsg.data = maxCacheSize
                }
                IMCommandHandler.SynergyResourceHandler.send(synergyInfoMsg)
            }.exceptionOrNull()?.let {
                MLog.w("SynergyHelper", "synergyInit sendMsg fail ${it.message}")
            }
        }
        // The caller's block runs once for each task the helper reports as created.
        helper.openSynergic(object : SynergicTaskManager.TaskStatusListener {
            override fun createOk(bcmInfoBean: BcmInfoBean) {
                block.invoke(bcmInfoBean)
            }
        })
    }

    /**
     * 课内移动
     */
    fun moveResource(
        bcmVo: BcmVO,
        soundDir: String,
        listener: SynergicMoveStatusListener,
    ) {
        // Without style init the call is silently ignored and the listener is never invoked.
        if (isStyleInit) {
            helper.moveExtraResources(bcmVo, soundDir, listener)
            MLog.d("SynergyHelper", "moveResource = $bcmVo + $soundDir")
            return
        }

    }

    fun closeSynergy() {
        helper.closeSynergic()
    }

    /**
     * Errors from the helper's destroy are logged, not thrown, and the flags are reset either way.
     */
    fun destroy() {
        MLog.w("SynergyHelper", "destroy")
        runCatching {
            helper.destroy(false)
        }.exceptionOrNull()?.let {
            MLog.w("SynergyHelper", "destroy fail ${it.message}")
        }
        isInit = false
        isStyleInit = false
    }

    companion object {
        /**
         * The instance is created lazily under a lock, so every caller gets the same object.
         */
        @get:JvmName("lazyInstance")
        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SynergyHelper() }

        @JvmStatic
        fun getInstance(): SynergyHelper {
            return instance
        }
    }


}
