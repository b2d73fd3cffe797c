/*
 * Connects the app to a robot-creation library and manages robot work files on disk. init
 * registers the library with the environment from the app config, a permission bridge that turns
 * library request types into runtime permission prompts, and logging callbacks. It then calls
 * initPath to pass on the cached user's id and token. createNewRobotWork and goCreateRobotAct open
 * RobotActivity on a fresh work, and getLastWorkDataByWorkId fetches one work from the server.
 * deleteWork removes a work's sibling files, its user images and its folder.
 */
package com.melberix.lunar.util

import android.Manifest
import android.app.Application
import android.content.Context
import android.util.Log

import com.melberix.lunar.MainApplication
import com.melberix.lunar.activity.RobotActivity
import com.melberix.lunar.bean.ConfigVO
import com.melberix.lunar.bean.LoadingConfig
import com.melberix.lunar.bean.robot.RobotService
import com.melberix.lunar.bean.robot.bean.ResponseRobotWorkItem
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuDeviceUtils
import com.dranorel.creativecenter.RobotCreativeCenterUtils
import com.dranorel.creativecenter.utils.bcm.RobotCreativeBcmHelper
import com.dranorel.creativestore.CreativeStoreUtils
import com.dranorel.creativestore.bean.RobotWorksEvent
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.http.transform.ThreadTransformer
import com.prinetia.xzz.utils.FileUtil

import java.io.File

object RobotHelper {

    private val configVO: ConfigVO by lazy { BcmHelperV2.getConfigVO(MainApplication.get()) }


    /**
     * Created from RetrofitManager on first access and reused for every later request.
     */
    val robotService: RobotService by lazy {
        RetrofitManager.get().create(RobotService::class.java)
    }

    fun init() {

        val mainApp = MainApplication.get() as Application
        //初始化bcm库
        RobotCreativeCenterUtils.getInstance()
            .init(mainApp, BcmHelperV2.getConfigVO(MainApplication.get()).env, "lunar", CuDeviceUtils.isTablet()){
                // The library passes a request type, a context and a callBack; the Boolean given
                // to onResult tells it whether the needed permission was granted.
                type, context, callBack ->

                Log.d("RobotHelper", "init: $mainApp")

                // When no activity is current, no branch runs and callBack is never answered.
                if (ActivityUtils.get().currentActivity != null) {
                    when (type) {
                        "CREATE_TYPE_RUN_AUDIO_WORK",
                        "CREATE_TYPE_RECORD_MUSIC" -> {
                            // Running an audio work and recording music both need RECORD_AUDIO;
                            // the prompt appears on the current activity and its result goes
                            // straight back to the library.
                            RequestPermissionHelper.checkPermission(
                                ActivityUtils.get().currentActivity, context.getString(R.string.need_recording_permission),
                                context.getString(R.string.recording_permission_required_voice_works),
                                arrayOf(Manifest.permission.RECORD_AUDIO)
                            ){
                                callBack.onResult(it)
                            }
                        }
                        "CREATE_TYPE_OPEN_XIANGCE",
                        "CREATE_TYPE_OPEN_LOCAL_MUSICE" -> {
                            // Album and local-music requests ask for whatever
                            // buildImagePermissions returns; any other request type is refused at
                            // once with false.
                            RequestPermissionHelper.checkPermission(
                                ActivityUtils.get().currentActivity, context.getString(R.string.need_read_write_permissions),
                                context.getString(R.string.access_photo_album_permission),
                                buildImagePermissions()
                            ){
                                callBack.onResult(it)
                            }
                        }
                        else -> callBack.onResult(false)
                    }
                }
            }
            //配置上报日志回调参数
            .setEventLogCallBack(object : RobotCreativeCenterUtils.EventLogCallBack {
                // Events and creation durations are only written to logcat under the RobotHelper
                // tag.
                override fun onEvent(action: String?, label: String?, map: MutableMap<String, String>?) {
                    Log.d("RobotHelper", "onEvent: $action    $label")
                }

                override fun onCreateDuration(action: String?, time: Long) {
                    Log.d("RobotHelper", "onCreateDuration: $action   $time")
                }
            })
            //配置上报异常参数
            .setErrorLogCallBack(object : RobotCreativeCenterUtils.ErrorLogCallBack {
                // Both error overloads only log, so a library error never reaches the user through
                // these callbacks.
                override fun onError(action: String?, e: Exception?) {
                    Log.d("RobotHelper", "onError1: $action   $e")
                }

                override fun onError(action: String?, msg: String?) {
                    Log.d("RobotHelper", "onError2: $action   $msg")

                }
            })

        // Runs after the library init call, so the user id, token and paths are applied to an
        // instance that has already been set up; initPath can also be called on its own.
        initPath()
    }

    fun initPath() {

        val cachedUserInfo = MelbeRixHelper.getCachedUserInfo()
        // With no cached user nothing is set here; otherwise the user id and token are applied
        // before RobotCreativeBcmHelper.initPath runs.
        cachedUserInfo?.run {
            //初始化用户数据
            RobotCreativeCenterUtils.getInstance().setUserId(id.toString())
            //初始化用户数据
            RobotCreativeCenterUtils.getInstance().setUserToken(MelbeRixHelper.accountToken)
            //初始化数据配置路径
            RobotCreativeBcmHelper.initPath()
        }
    }

    /**
     * Each call makes a new RobotWorksEvent of type 0 with a fresh directory from createNewPath,
     * named by getName from the localised new-works string and the number 2.
     */
    fun createNewRobotWork() = RobotWorksEvent().apply {
        type = 0
        name = RobotCreativeBcmHelper.getName(
            MainApplication.get().getString(R.string.new_works),
            2
        )
        desDirPath = RobotCreativeBcmHelper.createNewPath()
    }

    /**
     * When worksEvent is omitted, Kotlin evaluates the default on each call, so every launch gets
     * its own new work and directory.
     */
    fun goCreateRobotAct(
        context: Context?,
        title: String? = null,
        desc: String? = null,
        worksEvent: RobotWorksEvent = createNewRobotWork(),
        config: LoadingConfig? = null
    ) {
        RobotActivity.start(context, worksEvent, title, desc, config)
    }

    /**
     * The callback gets the item on success and null on a failure or a network error, so null does
     * not distinguish a failed call from an empty successful reply.
     */
    fun getLastWorkDataByWorkId(workId: String, callBack: (ResponseRobotWorkItem?) -> Unit) {
        robotService.getRobotWorkForWorkId(workId).compose(ThreadTransformer())
            .subscribe(object : CommonSubcriber<ResponseRobotWorkItem>() {
                override fun onSuccess(t: ResponseRobotWorkItem?) {
                    callBack(t)
                }

                override fun onFailure(code: String?, msg: String?) {
                    callBack(null)
                }

                override fun onNetError(code: String?, msg: String?) {
                    callBack(null)
                }
            })
    }

    /**
     * Returns true and shows an error toast when StringUtil.compareVersion of CreativeStoreUtils'
     * bcmVersion against bcmVersion is positive; otherwise returns false with no toast.
     */
    fun needUpdataApp(bcmVersion: String) =
        if (StringUtil.compareVersion(
                CreativeStoreUtils.getInstance().bcmVersion,
                bcmVersion
            ) > 0
        ) {
            toastError(R.string.bcm_version_higher_current)
            true
        } else {
            false
        }

    fun refuseRobotUpdate() {

    }

    /**
     * For workPath /a/w/work.bcm the prefix is /a/w/work, so work.bcm, work.cover and work.meta
     * are deleted, then deleteUserImage reads /a/w/work.bcm.userimg, and finally folder /a/w goes.
     * The result is false only when a step throws, for example when workPath has no dot and
     * getPrefixPart fails before anything is removed.
     */
    fun deleteWork(workPath: String): Boolean {

        return runCatching {
            getPrefixPart(workPath).let {
                FileUtil.deleteFile("$it.bcm")
                FileUtil.deleteFile("$it.cover")
                FileUtil.deleteFile("$it.meta")
                deleteUserImage(workPath)
                FileUtil.deleteFile(File(workPath).parentFile)
            }
        }.isSuccess
    }

    @Throws(Exception::class)
    fun deleteUserImage(filePath: String) {
        val file = File("$filePath.userimg")
        if (file.exists()) {
            val userImgDict = BcmHelperV2.parseUserImg("$filePath.userimg").user_img_dict
            userImgDict.keys.forEach {
                File(
                    "${BcmHelperV2.getBasePath(MainApplication.get())}/${
                        (userImgDict[it])!!.path
                    }"
                ).let {
                    if (it.exists()) it.delete()
                }
            }
            file.delete()
        }
    }

    /**
     * Cuts at the last dot, so a.b.bcm gives a.b. With no dot, lastIndexOf returns -1 and
     * substring throws StringIndexOutOfBoundsException.
     */
    fun getPrefixPart(str: String): String {

        return str.substring(
            0, str.lastIndexOf(".")
        )
    }


}
