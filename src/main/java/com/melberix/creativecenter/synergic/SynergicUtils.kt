/*
 * Runs resource moves for a work through the download manager and reports the outcome to a
 * listener. It also builds the encoded file names used for uploads. buildUploadInfo takes the
 * extension from the path and appends it to the name built in getUploadFileName.
 */
package com.melberix.creativecenter.synergic

import android.util.Base64
import com.melberix.creativestore.bean.BcmVO
import com.melberix.creativestore.utils.CreativeStringUtil
import com.melberix.team.TeamDownloadManager
import com.melberix.team.bean.InfoBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.UnsupportedEncodingException

object SynergicUtils {

    private fun innerMoveExtraResources(vo: BcmVO, dirPath: String): Observable<InfoBean> {
        return TeamDownloadManager.getInstance().moveTaskResources(vo, null, false, dirPath)
    }

    fun moveExtraResources(bcmVO: BcmVO, soundDir: String, listener: SynergicMoveStatusListener) {
        // The move runs on the computation scheduler. The listener is called on the main thread
        // with true on completion or false on error, and emitted items are ignored.
        innerMoveExtraResources(bcmVO, soundDir)
            .subscribeOn(Schedulers.computation())
            .unsubscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<InfoBean>() {
                override fun onError(e: Throwable) {
                    listener.onFinish(false)
                }

                override fun onComplete() {
                    listener.onFinish(true)
                }

                override fun onNext(t: InfoBean) {
                }
            })
    }

    fun buildUploadInfo(userId: String, type: String, filePath: String, extraId: String): String {
        // The path must contain a dot, otherwise lastIndexOf returns -1 and substring throws. Both
        // .jpeg and .jpg become .jpg, so "a/b.jpeg" yields a name ending in ".jpg".
        val fileExtension = filePath.substring(filePath.lastIndexOf("."))
        return "${getUploadFileName(userId, type, extraId) + if (filePath.endsWith(".jpeg") || filePath.endsWith(".jpg")) ".jpg" else fileExtension}"
    }

    private fun getUploadFileName(userId: String, appCode: String, extraId: String): String {
        // The timestamp and short uuid give repeated uploads of the same file distinct names.
        val fileName = "and_${appCode}_${userId}_$extraId" + "_" + System.currentTimeMillis() + "_" + CreativeStringUtil.generateShortUuid()
        val name = try {
            Base64.encodeToString(
                fileName.toByteArray(charset("UTF-8")),
                Base64.URL_SAFE
            )
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            fileName
        }
        // Base64 output without a no-wrap flag can contain line breaks, which are removed so the
        // name stays on one line.
        return name.replace("\n", "")
    }

}
