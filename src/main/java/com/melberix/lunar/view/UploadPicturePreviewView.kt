/*
 * Shows a picture file full-screen on a black background, with upload, close and take-again
 * actions. setPreviewPicture first checks that the file exists. If it does not, it shows an error
 * toast and reports false to closeCallback. Otherwise Glide loads the file's absolute path into
 * the image view. The upload action passes the file back, and the close and take-again actions
 * both report true.
 */
package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.melberix.boxtool.R
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.ViewUploadPicturePreviewBinding
import com.melberix.lunar.util.toastError
import java.io.File

class UploadPicturePreviewView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {
    /**
     * Nullable, but it is always assigned in init, so the later safe calls find it set.
     */
    private var binding: ViewUploadPicturePreviewBinding? = null

    init {
        binding = ViewUploadPicturePreviewBinding.inflate(LayoutInflater.from(context), this, true)
        this.setBackgroundResource(R.color.black)
    }

    fun setPreviewPicture(file: File?, uploadFileCallback: (File) -> Unit, closeCallback: (Boolean) -> Unit) {
        // A null or deleted file ends here, before any click handler is wired.
        if (file == null || !file.exists()) {
            "图片不存在".toastError()
            closeCallback.invoke(false)
            return
        }

        binding?.run {
            Glide.with(context).load(file.absolutePath).into(this.ivPreviewImg)
            srPreviewUpload.click {
                uploadFileCallback.invoke(file)
            }
            // The close and take-again actions report the same value, so the caller cannot tell
            // them apart.
            ivClose.click {
                closeCallback.invoke(true)
            }
            tvTakePictureAgain.click {
                closeCallback.invoke(true)
            }
        }

    }
}
