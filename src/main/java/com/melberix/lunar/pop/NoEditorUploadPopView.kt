/*
 * Shows a video upload panel without creator verification: a frame inflates a phone or pad layout,
 * looks up its BaseVideoPunchUploadView, makes it visible and rounds its corners. Every public
 * method then forwards its call unchanged to that view.
 */
package com.melberix.lunar.pop

import android.content.Context
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.melberix.lunar.util.setCorner
import com.melberix.lunar.view.videoupload.BaseVideoPunchUploadView
import com.melberix.lunarb2c.R
import com.melberix.utils.util.isPadDevice

/**
 * 无创作者验证的上传弹框样式
 */
class NoEditorUploadPopView @JvmOverloads constructor(
  context: Context,
) : FrameLayout(context) {
  /**
   * Stays null if the inflated layout has no R.id.upload_view, and then every forwarding call does
   * nothing.
   */
  var uploadView: BaseVideoPunchUploadView? = null

  init {
    // The same pad check chooses the corner radius below, so layout and radius always match the
    // device type.
    val uploadViewId = if (context.isPadDevice()) R.layout.layout_no_editor_upload_view_pad else R.layout.layout_no_editor_upload_view
    // Passing this as the root attaches the layout to the frame, so the findViewById below can
    // find the upload view.
    inflate(context, uploadViewId, this)
    uploadView = findViewById<BaseVideoPunchUploadView>(R.id.upload_view)
    // Forces the view visible whatever the layout declares.
    uploadView?.isVisible = true
    uploadView?.let {
      //设置圆角
      it.setCorner(
        resources.getDimension(if (context.isPadDevice()) com.melberix.live.R.dimen.pad_dp_16 else com.melberix.live.R.dimen.dp_16)
      )
    }

  }


  /**
   * 设置取消按钮点击事件
   */
  fun setClickCallback(cancelCallback: () -> Unit, continueUploadCallback: () -> Unit) {
    uploadView?.setClickCallback(cancelCallback, continueUploadCallback)
  }

  /**
   * 显示上传失败信息
   */
  fun showUploadError(isContinueUpload: Boolean = false) {
    uploadView?.showUploadError(isContinueUpload)
  }

  /**
   * 显示继续上传条
   */
  fun continueUpload() {
    uploadView?.continueUpload()
  }

  /**
   * 重置上传
   */
  fun resetUpload() {
    uploadView?.resetUpload()
  }

  /**
   * 更新进度条
   */
  fun updateUploadProcess(process: Int) {
    uploadView?.updateUploadProcess(process)
  }

  fun updateSpeed(speed: Long) {
    uploadView?.updateSpeed(speed)
  }

  fun showErrorView(errorView: BaseVideoPunchUploadView.ErrorViewConfig) {
    uploadView?.showErrorView(errorView)
  }

}
