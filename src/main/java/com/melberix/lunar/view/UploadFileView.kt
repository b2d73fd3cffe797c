/*
 * Shows upload progress in three states: uploading (loading animation, cancel button), complete at
 * exactly 100 percent, and interrupted (error image, continue button, plus a log entry). The host
 * supplies the button actions through setClickCallback.
 */
package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.melberix.cmlog.CMLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.ViewUploadFileBinding
import com.melberix.lunarb2c.R

class UploadFileView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var binding: ViewUploadFileBinding? = null

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = ViewUploadFileBinding.inflate(layoutInflater, this, true)
        setBackgroundResource(R.color.main_color_f8f6fe)
    }

    fun setClickCallback(cancelCallback:()->Unit,continueUploadCallback:()->Unit) {
        binding?.apply {
            tvCancel.click {
                cancelCallback()
            }
            tvContinueUpload.click {
                continueUploadCallback()
            }
        }
    }

    /**
     * The uploading state with the progress bar reset to 0.
     */
    fun resetUpload() {
        continueUpload()
        binding?.pbProgress?.progress = 0
    }

    fun continueUpload() {
        binding?.apply {
            lavLoad.isVisible = true
            lavLoad.playAnimation()
            ivNetworkError.isVisible = false
            tvGoToWork.text = "上传中，请稍等..."
            tvCancel.isVisible = true
            tvContinueUpload.isVisible = false
        }
    }

    fun updateUploadProcess(process: Int) {
        binding?.pbProgress?.progress = process
        // Only exactly 100 switches to the complete state; larger values only set the bar.
        if (process == 100) {
            uploadSuccess()
        }
    }

    private fun uploadSuccess(){
        binding?.apply {
            tvGoToWork.text = "上传完成"
            // The continue button is left as it was.
            tvCancel.isGone = true
        }
    }

    fun showUploadError(isNetError:Boolean = false) {
        // isNetError is only logged; the UI shown is the same either way.
        CMLog.createCustomLog().addIndex("isNetError", "$isNetError")
            .commitLogAndException("UploadFileFragment", "showUploadError")
        binding?.apply {
            lavLoad.isVisible = false
            lavLoad.cancelAnimation()
            ivNetworkError.isVisible = true
            tvGoToWork.text = "上传中断，请检查网络"
            // The cancel button keeps its visibility from before the error.
            tvContinueUpload.isVisible = true
        }
    }
}
