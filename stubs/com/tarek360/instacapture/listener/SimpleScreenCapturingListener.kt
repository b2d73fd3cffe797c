// Replacement (Instacapture is served only by JitPack/jcenter): the capture callbacks, each empty unless overridden.
package com.tarek360.instacapture.listener

import android.graphics.Bitmap

open class SimpleScreenCapturingListener {
    open fun onCaptureComplete(bitmap: Bitmap) {}

    open fun onCaptureFailed(e: Throwable) {}
}
