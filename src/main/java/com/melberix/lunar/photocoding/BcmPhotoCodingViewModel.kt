/*
 * ViewModel that submits photo-coding requests and uploads photos. postPhotoCoding sends the body
 * through CommonService with a 30-second timeout. It stores the raw response text in dataString
 * and posts a PhotoCodingPostResult to photoCodingPostResult on both success and failure.
 * uploadImg first uploads the file through UploadFileUtils. Only when a non-empty path comes back
 * does it save a PhotoInfo record built from that path and the optional class bean.
 */
package com.melberix.lunar.photocoding

import androidx.lifecycle.MutableLiveData

import com.melberix.lunar.base.BaseViewModel
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.UploadFileUtils
import com.prinetia.xzz.http.RetrofitManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import org.json.JSONObject

class BcmPhotoCodingViewModel : BaseViewModel() {
    private val TAG = "BcmPhotoCodingVIewModel"

    private val mCommonService by lazy {
        RetrofitManager.get().create(CommonService::class.java)
    }

    /**
     * One value is posted per response, and postValue allows posting from any thread. Locally
     * built results use code -1 for failure or missing data.
     */
    val photoCodingPostResult = MutableLiveData<PhotoCodingPostResult>()

    var dataString = ""

    /**
     * 提交拍照编程的请求
     */
    fun postPhotoCoding(postBody: PhotoCodingPostBody) {
        // The timeout follows the thread composition, so a response slower than 30 seconds reaches
        // the subscriber as an error.
        mCommonService.postPhotoCoding(postBody)
                .compose(ThreadScheduler.compose())
                .timeout(30, TimeUnit.SECONDS)
                .subscribe(object : CommonSubcriber<String?>() {
                    override fun onSuccess(data: String?) {
                        if (data != null) {
                            // Expects a JSON object with a string "result" and an int "code";
                            // getString and getInt throw JSONException if either key is missing.
                            val dataObj = JSONObject(data)
                            dataString = data
                            photoCodingPostResult.postValue(PhotoCodingPostResult(dataObj.getString("result"), dataObj.getInt("code")))
                        } else {
                            photoCodingPostResult.postValue(PhotoCodingPostResult(null, -1))
                        }
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        MLog.e(TAG, "获取照片分析结果失败 code:" + code + ",msg:" + msg)
                        // Only code "600" whose message contains "timeout" maps to result
                        // "timeout". For example, code 600 with the message "connect timeout"
                        // gives ("timeout", -1), and any other failure gives (null, -1). A null
                        // code simply falls through.
                        if (code.equals("600") && msg != null) {
                            if (msg.contains("timeout")) {
                                photoCodingPostResult.postValue(PhotoCodingPostResult("timeout", -1))
                                return
                            }
                        }
                        photoCodingPostResult.postValue(PhotoCodingPostResult(null, -1))

                    }

                    // Network errors go through the same mapping as business failures.
                    override fun onNetError(code: String?, msg: String?) {
                        onFailure(code, msg)
                    }

                })
    }

    /**
     * 上传照片，上传成功后记录上传照片的日志
     */
    public fun uploadImg(imgFile: File, bean: EnterClassBean?) {
        UploadFileUtils.instance.uploadImage(imgFile) { filePath: String? ->
            if (filePath.isNullOrEmpty()) {
                MLog.d(TAG, "上传失败了")
                return@uploadImage
            }

            val photoInfo = PhotoInfo(filePath)
            // The ids are copied only when a bean is given; otherwise the record carries just the
            // file path.
            bean?.let {
                photoInfo.courseId = bean.courseId
                photoInfo.packageId = bean.packageId
                photoInfo.termId = bean.termId
                photoInfo.workId = it.workId
            }

            // The save runs fire-and-forget: success is ignored and only errors are logged.
            mCommonService.postSavePhotoInfo(photoInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { throwable -> MLog.e(TAG, "保存照片信息失败:" + throwable.message) })
        }
    }


}
