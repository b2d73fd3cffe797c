/*
 * Backs a Python editor screen with server calls and local lookups for one work. Each server
 * method sends a request through CommonService and switches threads with ThreadScheduler. It
 * reports the outcome to a callback supplied by the caller rather than through LiveData.
 * onNetError hands off to onFailure, so the caller sees both kinds of failure the same way.
 * checkState also records the server's review state in mReviewState. getDbContent reads the
 * current pythonDB, which must be assigned first, and turns it into a JSON string in one of three
 * content shapes; with pythonDB null it returns an empty object.
 */
package com.melberix.lunar.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.CommitWorkResult
import com.melberix.lunar.bean.CourseWorkState
import com.melberix.lunar.bean.PySettingBean
import com.melberix.lunar.bean.PythonCloudWorkRequest
import com.melberix.lunar.bean.PythonCommitSignHomeworkRequest
import com.melberix.lunar.bean.PythonHomeworkRequest
import com.melberix.lunar.bean.SharePyRequest
import com.melberix.lunar.bean.SharePyResponse
import com.melberix.lunar.bean.StudyPartnerStatus
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.download.resourcedb.PythonDB
import com.melberix.lunar.download.resourcedb.PythonDBHelper
import com.melberix.lunar.download.resourcedb.PythonDao
import com.melberix.lunar.download.resourcedb.ResourceDatabase
import com.melberix.lunar.presenter.queryWorkStatus
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.api.CloudService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.toolssdk.python.util.DataFormatHelper
import com.prinetia.xzz.http.RetrofitManager
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * The class is open, and so is getPythonDbBySucaiId, so a subclass can change how the project
 * record is found. The LiveData fields are public so the screen can observe them or post to them.
 */
open class PythonVM : ViewModel() {
    //实时保存到本地的路径，每次执行会覆盖
    private val tempOriginFilePath by lazy {
        // Worked out lazily on first access and then fixed for the view model's lifetime. If the
        // application or its cache directory is null, the path still forms, with the text null as
        // its first segment.
        val cacheDir = MainApplication.get()?.cacheDir?.absolutePath
        "$cacheDir/python/cache/temp"
    }

    //获取服务
    val mCommonService: CommonService by lazy { RetrofitManager.get().create(CommonService::class.java) }

    //获取服务
    private val mCloudService: CloudService by lazy { RetrofitManager.get().create(CloudService::class.java) }

    //用于处理和UI的交互,参数表示执行状态，true ->开始执行，false->执行结束
    val runStatus = MutableLiveData<Boolean>()

    //键盘显示状态
    val keyBoardStatus = MutableLiveData<Boolean>()

    //素材作品
    val suCaiStatus = MutableLiveData<Boolean>()

    val studyPartnerStatus = MutableLiveData<StudyPartnerStatus>()

    //是否完成初始化,首次进入页面的时候需要
    private val initStatus = MutableLiveData<Boolean>()

    private val loadStatus = MutableLiveData<Boolean>()

    //重置回调
    val resetStatus = MutableLiveData<Boolean>()

    private val autoSaveStatus = MutableLiveData<Boolean>()

    var pySetting: PySettingBean? = null

    //当前工程
    var pythonDB: PythonDB? = null

    //课程-作品入口，单独传递的参数
    var courseTitle = ""

    /**
     * Holds the reviewState from the last successful checkState, with null stored as empty text.
     * It stays empty until that request succeeds.
     */
    var mReviewState = ""

    /**
     * Open so subclasses can supply the record another way.
     */
    open fun getPythonDbBySucaiId(sucaiId: Long): PythonDB? {
        // The DAO call runs on the caller's thread.
        val pythonDao: PythonDao = ResourceDatabase.getInstance().pythonDao()
        return pythonDao.queryPythonByID(sucaiId)
    }

    /**
     * 作品领取状态api
     *
     * @param courseId
     * @param workId
     * @param continueCallback 回调
     */
    fun checkState(courseId: Long, workId: Long, continueCallback: (Int) -> Unit) {
        // Each attempt is cut off after 3 seconds, and retry(4) resubscribes up to four more
        // times. A slow server therefore gets at most five tries, roughly 15 seconds, before
        // onFailure hands back 3.
        mCommonService.getCourseWorkState(courseId, workId)
                .compose(ThreadScheduler.compose())
                .timeout(3, TimeUnit.SECONDS)
                .retry(4)
                .compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<CourseWorkState>() {
                    override fun onSuccess(data: CourseWorkState) {
                        data?.apply {
                            mReviewState = data.reviewState.orEmpty()
                        }
                        // The callback gets whatever code queryWorkStatus derives from the raw
                        // reviewState, not from the orEmpty copy stored above.
                        continueCallback(queryWorkStatus(data.reviewState))
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        // 3 is the code passed back for any failure or network error once the
                        // retries are used up.
                        continueCallback(3)
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        onFailure(code, msg)
                    }

                })
    }

    /**
     * python复制链接
     *
     * @param shareWorkId
     * @param continueCallback 参数1成功 false 失败  参数2 链接
     */
    fun obtainCopyLink(shareWorkId: String, continueCallback: (Boolean, String) -> Unit) {
        // toLong throws on a non-numeric id, so bad input fails here before any request is sent.
        mCommonService.obtainPyShareLink(SharePyRequest(shareWorkId.toLong()))
                .compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<SharePyResponse>() {
                    override fun onSuccess(response: SharePyResponse?) {
                        // A null response counts as failure and yields an empty link.
                        response?.let { continueCallback(true, it.workUrl) }
                                ?: continueCallback(false, "")
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        MLog.d("PythonVM", "获取复制链接失败，code = $code, msg = $msg")
                        continueCallback(false, "")
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        onFailure(code, msg)
                    }

                })

    }

    /**
     * 删除python作品
     *
     * @param db py数据库
     */
    fun deletePythonWork(db: PythonDB?) {
        db?.let {
            PythonDBHelper.delDB(it)
        }
    }


    /**
     * py保存到云端
     *
     * @param name             名称
     * @param workId
     * @param userId           用户id
     * @param courseId
     * @param content          内容
     * @param timestamp        时间戳
     * @param continueCallback 回调
     */
    fun savePyCloudWork(name: String?, workId: Long?, userId: Long?, courseId: Long?,
                        content: String?, timestamp: Long?, continueCallback: (Boolean) -> Unit) {
        // Every argument may be null and goes into the request unchanged.
        mCommonService.savePythonCloudWork(PythonCloudWorkRequest(name, workId, userId, courseId, content, timestamp))
                .compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<ResponseBody>() {
                    override fun onSuccess(data: ResponseBody?) {
                        // Success means only that a body came back; its contents are not read.
                        data?.apply {
                            continueCallback(true)
                        } ?: continueCallback(false)

                    }

                    override fun onFailure(code: String?, msg: String?) {
                        continueCallback.invoke(false)
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        onFailure(code, msg)
                    }
                })
    }


    /**
     * 课程-作业签到
     *
     * @param signWorkId
     * @param continueCallback 回调
     */
    fun pySignHomework(signWorkId: String?, continueCallback: (Boolean) -> Unit) {
        // A null id is sent as 0, while a non-numeric one throws before the request.
        mCommonService.commitPythonWork(PythonCommitSignHomeworkRequest(signWorkId?.toLong() ?: 0))
                .compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<ResponseBody>() {
                    override fun onSuccess(data: ResponseBody?) {
                        continueCallback(data != null)
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        continueCallback.invoke(false)
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        onFailure(code, msg)
                    }

                })
    }


    /**
     * 提交python作业
     *
     * @param workId
     * @param userId
     * @param courseId
     * @param sucaiId
     * @param stepId
     * @param workName
     * @param content
     * @param continueCallback 参数1 workId 参数2 是否成功
     */
    fun pyCommitHomework(workId: Long, userId: Long, courseId: Long, sucaiId: Long, stepId: String,
                         workName: String, content: String?, continueCallback: (Long, Boolean) -> Unit) {
        // content is passed by name and the other arguments by position, so their order must match
        // the PythonHomeworkRequest constructor.
        mCommonService.commitPythonWorkToTy(PythonHomeworkRequest(userId, courseId, sucaiId, stepId, workId, workName, "2.6.2", content = content))
                .compose(ThreadScheduler.compose())
                .subscribe(object : CommonSubcriber<CommitWorkResult>() {
                    override fun onSuccess(data: CommitWorkResult?) {
                        // The callback echoes the workId the caller gave, not an id from the
                        // server. It reports success even when the body is null.
                        continueCallback(workId, true)

                    }

                    override fun onFailure(code: String?, msg: String?) {
                        continueCallback.invoke(workId, false)
                    }

                    override fun onNetError(code: String?, msg: String?) {
                        onFailure(code, msg)
                    }

                })
    }

    /**
     * Builds the payload from pythonDB, with update_time starting at 0 and a null workId sent as
     * 0. A savedContent of [1,2] gives content [1,2] and language_type 3.
     * {"content":[1],"run_mode":2,"update_time":"12.5"} gives content [1], run_mode 2, update_time
     * 12 and language_type 3. {"a":1} becomes the whole content with language_type 1. print(1)
     * parses as neither and is kept as raw text with language_type 1.
     */
    fun getDbContent(workId: Long?): String {
        val jsonResult = JSONObject()
        pythonDB?.apply {
            jsonResult.put("update_time", 0)
            jsonResult.put("work_id", workId ?: 0)
            jsonResult.put("run_mode", runMode)
            // addition is written only when formatJson2Addition returns a non-null map.
            val additionMap = DataFormatHelper.formatJson2Addition(addition)
            additionMap?.apply {
                jsonResult.put("addition", JSONObject(this))
            }
            // A null savedContent leaves content and language_type out of the result entirely.
            savedContent?.let {
                //json数组格式按 language_type 3 处理
                try {
                    // JSONArray throws for anything that is not a JSON array, a JSON object
                    // included, which sends control to the object parse below.
                    jsonResult.put("content", JSONArray(it))
                    jsonResult.put("language_type", 3)
                } catch (ignored: Throwable) {
                    try {
                        val savedContentJSONObject = JSONObject(it)
                        if (savedContentJSONObject.has("content")) {
                            // In this wrapper shape the saved fields replace those taken from the
                            // database row. run_mode falls back to 0 when absent, and addition is
                            // replaced only when present.
                            jsonResult.put("content", savedContentJSONObject["content"])
                            jsonResult.put("language_type", 3)
                            jsonResult.put("run_mode", if (savedContentJSONObject.has("run_mode")) savedContentJSONObject["run_mode"] else 0)
                            if (savedContentJSONObject.has("addition")) {
                                jsonResult.put("addition", savedContentJSONObject["addition"])
                            }
                        } else {
                            jsonResult.put("content", savedContentJSONObject)
                            jsonResult.put("language_type", 1)
                        }
                        jsonResult.put("update_time", if (savedContentJSONObject.has("update_time")) savedContentJSONObject["update_time"].toString().toDouble().toLong() else 0L)
                    } catch (ignore1: Throwable) {
                        //普通字符串
                        jsonResult.put("content", it)
                        jsonResult.put("language_type", 1)
                    }
                }
            }
        }
        return jsonResult.toString()
    }

    companion object

}
