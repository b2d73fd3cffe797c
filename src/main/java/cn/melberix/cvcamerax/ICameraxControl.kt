package cn.melberix.cvcamerax

import android.graphics.Bitmap

/**
 * Shared by the image and video controls; implementers must override onDestory with this exact
 * spelling.
 */
interface ICameraxControl {
    /**
     * 监听相机启动状态
     * Listen for camera startup
     */
    fun observePreviewStatus(onPreviewStatus: (status: Int) -> Unit)

    /**
     * 照片/视频存储路径选择，true为面向公众
     * photo and video storage path choice, with true facing the public
     */
    fun isUseExternalStorage(use: Boolean)

    /**
     * 获取预览页面的图片帧
     * Gets the render frame of the preview page
     */
    fun getCurrentPreviewBitmap(): Bitmap?

    /**
     * 销毁Camerax资源
     * Destruction of the Camerax resource
     */
    fun onDestory()
}
