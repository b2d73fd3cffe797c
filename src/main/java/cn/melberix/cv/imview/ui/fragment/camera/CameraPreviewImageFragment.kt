/*
 * Shows the image at the path passed in arguments and offers three actions. Retake goes back
 * through the activity's back handling, and close finishes the activity without sending. Confirm
 * posts a SendImageEvent for that file on the default EventBus, then finishes. On pad devices the
 * layout switches to a tablet variant.
 */
package cn.melberix.cv.imview.ui.fragment.camera

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.event.SendImageEvent
import cn.melberix.cv.imview.ui.base.InterceptBackBaseFragment
import cn.melberix.cvcamerax.click
import com.melberix.utils.util.isPadDevice
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 拍下或选中的图片的预览：确认后作为图片消息发出并关闭相机页，重拍回到相机
 */
internal class CameraPreviewImageFragment : InterceptBackBaseFragment() {

    companion object {
        fun newInstance(path: String) = CameraPreviewImageFragment().apply { arguments = bundleOf("path" to path) }
    }

    override fun contentViewId(): Int =
        if (isPadDevice(context)) R.layout.im_fragment_camera_preview_image_pad else R.layout.im_fragment_camera_preview_image

    override fun initData() {}

    override fun initView(view: View?) {
        super.initView(view)
        view ?: return
        // With no path argument the view stays unbound and no button responds.
        val path = arguments?.getString("path") ?: return
        // A file that cannot be decoded gives a null bitmap, which leaves the preview empty.
        view.findViewById<ImageView>(R.id.ivPreview).setImageBitmap(BitmapFactory.decodeFile(path))
        view.findViewById<View>(R.id.ivRetake).click { activity?.onBackPressed() }
        view.findViewById<View>(R.id.ivClose).click { activity?.finish() }
        view.findViewById<View>(R.id.ivConfirm).click {
            EventBus.getDefault().post(SendImageEvent(File(path)))
            activity?.finish()
        }
    }
}
