/*
 * Shows a loading indicator while a picture save runs, then reacts to each saved file path by
 * asking the media scanner to index it and toasting success. Errors toast a failure and log the
 * message.
 */
package com.melberix.lunar.webview

import android.content.Intent
import android.net.Uri
import android.util.Log

import com.melberix.lunar.util.isDestroy
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File

/**
 * savePicFile Observer
 *
 */
internal class SaveBase64Observer(private val oldJs: OldJs) : Observer<String> {
    override fun onSubscribe(d: Disposable) {
        oldJs.jsImp?.showLoading()
    }

    /**
     * Rx calls either onError or onComplete, never both, so each must hide the loading indicator
     * itself.
     */
    override fun onError(e: Throwable) {
        oldJs.jsImp?.hideLoading()
        toastError(R.string.study_report_pic_save_fail_text)
        Log.e("FileHelper", "savePicFile failed : " + e.message)
    }

    override fun onComplete() {
        oldJs.jsImp?.hideLoading()
    }

    override fun onNext(filePath: String) {
        // Skips the scan and toast when isDestroy reports the activity gone.
        if (isDestroy(oldJs.jsImp?.getAct())) return

        // A file URI sent with this broadcast asks the system media scanner to index the saved
        // image.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(File(filePath))
        intent.data = uri
        oldJs.jsImp?.getAct()?.sendBroadcast(intent)
        toastSuccess(R.string.study_report_pic_save_success_text)
        Log.e("FileHelper", "savePicFile fileName = $filePath")
    }
}
