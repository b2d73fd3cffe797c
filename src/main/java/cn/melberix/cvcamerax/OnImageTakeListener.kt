/*
 * Callbacks for a photo: the raw frame, the saved file's Uri, or an error.
 */
package cn.melberix.cvcamerax

import android.net.Uri
import androidx.camera.core.ImageProxy

interface OnImageTakeListener {

    fun takeImageAnalyzeProxy(imageProxy: ImageProxy)

    fun takeSuccess(file: Uri)

    fun takeError(error: Error)
}
