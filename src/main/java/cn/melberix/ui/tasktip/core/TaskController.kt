/*
 * Builds a task popup and shows it over a translucent dark background, using an animator anchored
 * by a rect from a callback. cacheImage prefetches the constructor's task image as a file.
 * startShow closes any popup it is still holding before building a new one, so only the latest one
 * is kept. Pause, resume and video-state calls go to the last TaskPopup created and do nothing
 * before the first show.
 */
package cn.melberix.ui.tasktip.core

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.sample.CustomPopup
import cn.melberix.ui.tasktip.R
import cn.melberix.ui.tasktip.bean.Task
import cn.melberix.ui.tasktip.widget.TaskPopupAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melberix.utils.util.CuAdaptUtils
import com.melberix.utils.util.CuScreenUtils

import java.io.File

internal class TaskController(
    private val context: Context?,
    private val task: Task?,
    private val getCacheVideoUrlCallback: (url: String?) -> String?,
    private val animLocationCallback: () -> Rect?,
) {

    private var taskPopup: TaskPopup? = null
    private var popup: CustomPopup? = null

    /**
     * 预缓存任务图片
     */
    fun cacheImage() {
        // Without a context nothing is prefetched.
        context ?: return
        // Loading as a File only downloads the image into Glide's cache. The empty target ignores
        // the result because the download itself is the goal.
        Glide.with(context)
            .asFile()
            .load(task?.taskImgMaterialUrl)
            .into(object : CustomTarget<File>() {
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(
                    resource: File,
                    transition: Transition<in File>?,
                ) {
                }
            })
    }

    /**
     * Shows the task passed here, not the constructor's task. Only cacheImage reads the
     * constructor's task.
     */
    fun startShow(task: Task?, onShow: () -> Unit, onDismiss: () -> Unit) {
        context ?: return
        show(context, task, onShow, onDismiss)
    }

    private fun show(
        context: Context,
        task: Task?,
        onShow: () -> Unit,
        onDismiss: () -> Unit,
    ) {
        val width: Int = CuScreenUtils.appScreenWidth - CuAdaptUtils.dp2px(60F)
        val height: Int = CuScreenUtils.appScreenHeight * 206 / 125
        width.coerceAtMost(height)
        // Closes the previously held popup before its reference is overwritten, so it is not left
        // open and unreachable.
        dismiss()
        taskPopup = TaskPopup(context, task, getCacheVideoUrlCallback)
        // The popup animator gets animLocationCallback so it can look up its anchor rect at
        // animation time.
        popup = CvPopup.with(context).config(
            PopupOptions()
                .hasShadowBg(true)
                .shadowBgColor(ContextCompat.getColor(context, R.color.tt_black_trans_60))
                .hasNavigationBar(false)
                .hasStatusBar(false)
                .isViewMode(true)
                .animationDuration(350)
                .customAnimator(TaskPopupAnimator(animLocationCallback))
                .setOnShowCallback {
                    // Runs once the popup library reports the popup as shown. The dismiss callback
                    // below follows the same rule.
                    onShow.invoke()
                }.setOnDismissCallback {
                    onDismiss.invoke()
                }
        ).asCustom(taskPopup)
            .show()
    }

    fun dismiss() {
        popup?.dismiss()
    }

    fun isShow(): Boolean {
        // Returns false until show has built a popup, because a null popup never compares equal to
        // true.
        return popup?.isShow() == true
    }

    fun onPause() {
        taskPopup?.onPause()
    }

    fun onResume() {
        taskPopup?.onResume()
    }

    /**
     * Returns false before the first show, since taskPopup is still null.
     */
    fun isVideoPlaying(): Boolean = taskPopup?.isVideoPlaying() == true
}
