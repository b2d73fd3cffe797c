// Stand-in (a host that can't run here): ML Kit's image wrapper for the face detector stand-in beside it
// (ML Kit is not served). Holds the frame size and rotation that the app reads.
package com.google.mlkit.vision.common

import android.media.Image

class InputImage private constructor(val width: Int, val height: Int, val rotationDegrees: Int) {
    companion object {
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int) = InputImage(image.width, image.height, rotationDegrees)
    }
}
