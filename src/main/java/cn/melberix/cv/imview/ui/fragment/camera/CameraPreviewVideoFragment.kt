/*
 * Plays the video at the argument path. On confirm it validates the video with VideoHelper and
 * waits for cover extraction. It then posts a SendVideoEvent carrying the local path, the cover
 * and the rounded-up duration, and finishes the activity. Retake goes back through the activity's
 * back handling, and close finishes without sending.
 */
package cn.melberix.cv.imview.ui.fragment.camera

import android.view.View
import android.widget.VideoView
import androidx.core.os.bundleOf
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.VideoInfo
import cn.melberix.cv.imview.entity.event.SendVideoEvent
import cn.melberix.cv.imview.helper.VideoHelper
import cn.melberix.cv.imview.ui.base.InterceptBackBaseFragment
import cn.melberix.cvcamerax.click
import org.greenrobot.eventbus.EventBus

/**
 * 录下或选中的视频的预览：确认后检查大小与时长、取封面，作为视频消息发出并关闭相机页，重拍回到相机
 */
internal class CameraPreviewVideoFragment : InterceptBackBaseFragment() {

    companion object {
        fun newInstance(path: String) = CameraPreviewVideoFragment().apply { arguments = bundleOf("path" to path) }
    }

    override fun contentViewId(): Int = R.layout.im_fragment_camera_preview_video

    override fun initData() {}

    override fun initView(view: View?) {
        super.initView(view)
        view ?: return
        val path = arguments?.getString("path") ?: return
        view.findViewById<VideoView>(R.id.vvPreview).apply {
            setVideoPath(path)
            start()
        }
        view.findViewById<View>(R.id.ivRetake).click { activity?.onBackPressed() }
        view.findViewById<View>(R.id.ivClose).click { activity?.finish() }
        view.findViewById<View>(R.id.ivConfirm).click {
            // A tap on a detached fragment is ignored.
            val ctx = context ?: return@click
            // A failed size or duration check has already shown a toast, so the page simply stays
            // open for retake or close.
            VideoHelper.checkVideoSizeAndTime(ctx, path)?.let { meta ->
                VideoHelper.getVideoCoverAndSaveAsync(ctx, path) { cover ->
                    EventBus.getDefault().post(SendVideoEvent(VideoInfo(videoCover = cover, videoDuration = meta.durationSec, videoUrl = path)))
                    // Runs on the main thread after the cover step, even when the cover path is an
                    // empty string.
                    activity?.finish()
                }
            }
        }
    }
}
