package cn.melberix.cvcamerax

/**
 * Adds preview start, photo capture and camera switching to the shared controls.
 */
interface ICameraxImageControl : ICameraxControl {

    /**
     * 开始预览
     * Start a preview
     */
    fun startImageSurface()

    /**
     * 拍照结果监听
     * Photo result listener
     */
    fun setImageTakeListener(onImageTakeListener: OnImageTakeListener)

    /**
     * 拍照
     * Photographs
     */
    fun takePicture()

    /**
     * 切换拍照摄像头
     * Switches the photo camera
     */
    fun changeImageCameraSelector(toFront: Boolean)
}
