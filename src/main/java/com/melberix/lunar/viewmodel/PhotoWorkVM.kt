/*
 * Submits photo homework. Local image files are uploaded one by one, and the remote URLs are saved
 * to the backend with course, term, link and step ids; a separate call reads back the saved
 * status. Call setCourseDetailData first, because both requests build their ids from it, and
 * missing values become 0 or "". Both server replies update photoWorkDetail in place: result 1
 * sets status 0, result 2 sets status 1, and photo URLs and comment are copied over. Outcomes
 * reach the caller only through the lambdas it passes in.
 */
package com.melberix.lunar.viewmodel

import android.annotation.SuppressLint

import androidx.lifecycle.ViewModel

import cn.melberix.cuupload.CuUpload
import cn.melberix.cuupload.UploadListener

import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.PhotoStatusBean
import com.melberix.lunar.bean.PhotoStatusRequestBean
import com.melberix.lunar.bean.PhotoUploadRequestBean
import com.melberix.lunar.bean.course.CourseDetailLink
import com.melberix.lunar.bean.course.DynamicLink
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.util.GsonUtil
import com.melberix.utils.util.CuFileUtils
import com.prinetia.xzz.http.RetrofitManager

import java.io.File

class PhotoWorkVM : ViewModel() {

    /**
     * Both server callbacks write into this object through safe calls, so while it is null the
     * replies update nothing here.
     */
    var photoWorkDetail: DynamicLink.PhotoWorkDetail? = null
    /**
     * This holds the very list passed to uploadPhoto, so the clear and refill after a successful
     * save also change what cancelSubmit later reads.
     */
    private var cacheUploadFiles: List<String>? = null
    private var courseDetailLink: CourseDetailLink? = null
    private var currentStepData: NormalDetailStep? = null

    private val mCommonService by lazy { RetrofitManager.get().create(CommonService::class.java) }
    private val cuUpload by lazy { CuUpload() }

    /**
     * Sets the context that the request beans read; the ids are taken when each request is built,
     * not here.
     */
    fun setCourseDetailData(
        courseDetailLink: CourseDetailLink?,
        currentStepData: NormalDetailStep?
    ) {
        this.courseDetailLink = courseDetailLink
        this.currentStepData = currentStepData
    }

    /**
     * Saves the finished remote URL list. continueCallback gets true only for result 1; result 2,
     * any other result or a null body gives false. Network errors go through onFailure, so they
     * log and call uploadFail.
     */
    private fun uploadPhotoUpload(
        continueCallback: ((Boolean) -> Unit),
        allFiles: MutableList<String>,
        uploadFail: () -> Unit,
        remoteUrls:List<String>
    ) {
        val bean = PhotoUploadRequestBean(
            courseDetailLink?.courseInfo?.courseId ?: 0,
            courseDetailLink?.courseInfo?.termId ?: 0,
            courseDetailLink?.staticLink?.id ?: 0,
            currentStepData?.id ?: "",
            remoteUrls
        )
        mCommonService.photoUpload(bean)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<PhotoStatusBean>() {
                override fun onFailure(code: String?, message: String?) {
                    CMLog.createCustomLog()
                        .addIndex("photoWorkDetail", GsonUtil.parseGson(photoWorkDetail))
                        .addIndex("photoUploadRequestBean", GsonUtil.parseGson(bean))
                        .commitLogAndException("CSPhotoWorkFragment","图片保存后台失败")
                    uploadFail()
                }

                override fun onSuccess(photoStatusBean: PhotoStatusBean?) {
                    CMLog.createCustomLog()
                        .addIndex("photoWorkDetail", GsonUtil.parseGson(photoWorkDetail))
                        .addIndex("photoStatusBean", GsonUtil.parseGson(photoStatusBean))
                        .commitLogAndException("CSPhotoWorkFragment","图片保存后台成功")
                    if (photoStatusBean != null) {
                        if (photoStatusBean.result == 1) {
                            photoWorkDetail?.status = 0
                            // 成功
                        } else if (photoStatusBean.result == 2) {
                            // 失败
                            photoWorkDetail?.status = 1
                        }

                        // allFiles is the caller's photoUrls list, so after a save it holds the
                        // server's URLs instead of the local paths. If photoUrls is null, the list
                        // is left empty.
                        allFiles.clear()
                        photoStatusBean.photoUrls?.let { allFiles.addAll(it) }
                        photoWorkDetail?.photoUrls = photoStatusBean.photoUrls
                        photoWorkDetail?.comment = photoStatusBean.comment
                    }
                    // For example, a reply with result 2 sets status 1 and calls back with false.
                    continueCallback(photoStatusBean != null && photoStatusBean.result == 1)
                }

                override fun onNetError(code: String?, message: String?) {
                    onFailure(code, message)
                }
            })
    }

    @SuppressLint("CheckResult")
    fun uploadPhoto(photoUrls: MutableList<String>, uploadFail: () -> Unit, continueCallback: ((Boolean) -> Unit)) {
        // remoteUrls serves only as the completion count; orderedUrls keeps the final order.
        val remoteUrls = ArrayList<String>()
        val orderedUrls = arrayOfNulls<String>(photoUrls.size)
        cacheUploadFiles = photoUrls
        // Remote entries are counted at once, local ones only when their upload succeeds; each URL
        // is also kept at its own index so the save keeps the user's order. The save runs only once the count reaches
        // photoUrls.size. An empty list therefore never saves or calls back, and one failed upload
        // leaves the count short, so uploadFail runs instead.
        photoUrls.forEachIndexed { index, it ->
            if (isUploaded(it)) {
                orderedUrls[index] = it
                remoteUrls.add(it)
                if (remoteUrls.size == photoUrls.size) {
                    // When every entry is already remote, the save starts during the loop, at the
                    // last index.
                    uploadPhotoUpload(continueCallback, photoUrls, uploadFail, orderedUrls.filterNotNull())
                }
            } else {
                CMLog.createCustomLog()
                    .addIndex("photoWorkDetail", GsonUtil.parseGson(photoWorkDetail))
                    .addIndex("imagePath", it)
                    .addIndex("isFileExists", CuFileUtils.isFileExists(it).toString())
                    .commitLogAndException("CSPhotoWorkFragment","上传图片")
                cuUpload.uploadImage(File(it), object : UploadListener {
                    override fun uploadFailure() {
                        CMLog.createCustomLog()
                            .addIndex("imagePath", it)
                            .addIndex("isFileExists", CuFileUtils.isFileExists(it).toString())
                            .commitLogAndException("CSPhotoWorkFragment","上传图片失败")
                        // This runs once for each file that fails, so several failures call
                        // uploadFail several times.
                        uploadFail()
                    }

                    override fun uploadSuccess(successPath: String) {
                        CMLog.createCustomLog()
                            .addIndex("successPath", successPath)
                            .commitLogAndException("CSPhotoWorkFragment","上传图片成功")
                        orderedUrls[index] = successPath
                        remoteUrls.add(successPath)
                        if (remoteUrls.size == photoUrls.size) {
                            // The save runs only in the callback that brings the count to
                            // photoUrls.size.
                            uploadPhotoUpload(continueCallback, photoUrls, uploadFail, orderedUrls.filterNotNull())
                        }
                    }
                })
            }
        }
    }

    /**
     * Only entries that fail the http prefix test are passed on for cancelling. If uploadPhoto
     * never ran, an empty list is passed.
     */
    fun cancelSubmit() {
        val files = ArrayList<File>()
        cacheUploadFiles?.let {
            for(url in it){
                if(!isUploaded(url)){
                    files.add(File(url))
                }
            }
        }
        cuUpload.cancelUpload(files)
    }

    /**
     * This is a plain prefix test, so "https" URLs also count as uploaded, and every other string
     * is treated as a local file path.
     */
    private fun isUploaded(it:String):Boolean{
        return it.startsWith("http")
    }
    /**
     * 检查拍照状态
     */
    fun checkPhotoStatus(checkFail: () -> Unit, continueCallback: ((Boolean) -> Unit)) {
        val bean = PhotoStatusRequestBean(
            courseDetailLink?.courseInfo?.courseId ?: 0,
            courseDetailLink?.courseInfo?.termId ?: 0,
            courseDetailLink?.staticLink?.id ?: 0
        )
        mCommonService.checkPhotoStatus(bean)
            .compose(ThreadScheduler.compose())
            .subscribe(object : CommonSubcriber<PhotoStatusBean>() {
                override fun onFailure(code: String?, message: String?) {
                    checkFail()
                }

                override fun onSuccess(photoStatusBean: PhotoStatusBean?) {
                    if (photoStatusBean != null) {
                        if (photoStatusBean.result == 1) {
                            photoWorkDetail?.status = 0
                            // 成功
                        } else if (photoStatusBean.result == 2) {
                            // 失败
                            photoWorkDetail?.status = 1
                        }
                        photoWorkDetail?.photoUrls = photoStatusBean.photoUrls
                        photoWorkDetail?.comment = photoStatusBean.comment
                    }
                    // True only when the reply exists and result is 1, the same rule the save
                    // uses.
                    continueCallback(photoStatusBean != null && photoStatusBean.result == 1)
                }

                override fun onNetError(code: String?, message: String?) {
                    checkFail()
                }
            })
    }
}
