/*
 * Drives a modal progress dialog around one ExportUtil download. The dialog is built lazily on the
 * first showDialog, and its views are kept in fields so startExport and the listener callbacks can
 * update them. startExport therefore only shows progress after initDialog or showDialog has run.
 * Image extensions go to the image collection and everything else to downloads. Each listener
 * outcome closes the dialog and shows a matching toast. With a null context nothing is built or
 * started.
 */
package com.melberix.lunar.util.python

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.util.toastWarn
import com.melberix.lunarb2c.R

/**
 *直接导出文件
 */
class ExportDialogHelper constructor(private val mContext: Context?) : IExportDialogHelper {
    /**
     * Created by initDialog; null until then, and stays null when the context is null.
     */
    private var mDialg: Dialog? = null
    private var view: View? = null
    private var progressBar: ProgressBar? = null
    private var tvProgress: TextView? = null

    /**
     * 初始化dialog
     */
    fun initDialog() {
        mContext?.let {
            view = LayoutInflater.from(it).inflate(R.layout.toolsdk_python_dialog_export, null, false)
            progressBar = view?.findViewById(cn.melberix.cv.imview.R.id.progressBar)
            tvProgress = view?.findViewById(R.id.tv_progress)
            // Cancel only sets ExportUtil's flag and, while the export is not finished, reports
            // onExportCancel; the dialog closes through that callback, not here.
            view?.findViewById<Button>(R.id.bt_cancel)?.setOnClickListener {
                ExportUtil.cancelExport()
            }
            mDialg = Dialog(it, R.style.TransparentDialogStyle).apply {
                // Back and outside touches do not close it, so the cancel button is the only way
                // out for the user.
                setCancelable(false)
                setContentView(view!!)
                window?.setGravity(Gravity.CENTER)
                window?.setWindowAnimations(R.style.dialoganim)
            }
        }
    }

    /**
     * 显示dialog
     */
    fun showDialog() {
        if (mDialg == null) {
            initDialog()
        }
        mDialg?.show()
    }

    /**
     * 开始导出
     */
    fun startExport(fileUrl: String, fileName: String, fileType: String) {
        // Reset before exporting so a reused dialog does not show the previous run's percentage.
        progressBar?.progress = 0
        tvProgress?.text = "已下载 0%"
        mContext?.let {
            val exportFolder = when (fileType) {
                "gif", "jpg", "png", "jpeg" -> "type_image"
                else -> "type_download"
            }
            ExportUtil.export(
                it,
                fileUrl,
                fileName,
                "MelbeRix",
                exportFolder,
                object : OnExportListener {
                    override fun onExportSuccess() {
                        dismissDialog()
                        val msg =
                            when (fileType) {
                                "gif", "jpg", "png", "jpeg" -> it.getString(R.string.export_success)
                                else -> it.getString(R.string.export_success_download)
                            }
                        toastSuccess(msg)
                    }

                    override fun onExporting(progress: Int) {
                        tvProgress?.text = "已下载 $progress%"
                        // The animated setProgress overload needs API 24.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            progressBar?.setProgress(progress, true)
                        } else {
                            progressBar?.progress = progress
                        }
                    }

                    override fun onExportFailed(msg: String) {
                        dismissDialog()
                        Log.e("Python_Export_error", msg)
                        toastError(it.getString(R.string.export_error))
                    }

                    override fun onExportCancel() {
                        // Cancel passes zero explicitly; the other callbacks rely on the default
                        // delay declared on the interface method.
                        dismissDialog(0L)
                        toastWarn(it.getString(R.string.export_cancel))
                    }
                }
            )
        }
    }

    /**
     * 隐藏dialog
     */
    override fun dismissDialog(delayMillis: Long) {
        // Posted to the main looper, so callbacks from any thread can call it; with a null dialog
        // nothing happens.
        mDialg?.let {
            Handler(Looper.getMainLooper()).postDelayed({
                it.dismiss()
            }, delayMillis)
        }
    }
}
