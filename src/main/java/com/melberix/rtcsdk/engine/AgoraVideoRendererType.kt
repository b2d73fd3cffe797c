/*
 * Names the two renderer kinds, each with a label for log output.
 */
package com.melberix.rtcsdk.engine

enum class AgoraVideoRendererType(val logValue: String) {
    TEXTURE_VIEW("TextureView"),
    SURFACE_VIEW("SurfaceView")
}
