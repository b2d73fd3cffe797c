/*
 * Media chooser overlay that starts hidden. Choosing the camera hides it and starts
 * IMCameraActivity. Choosing the album hides it and posts a PermissionRequestEvent for ALBUM on
 * the default EventBus. A tap on the surrounding area hides it too.
 */
package cn.melberix.cv.imview.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import cn.melberix.cv.imview.R
import cn.melberix.cv.imview.entity.PermissionType
import cn.melberix.cv.imview.entity.event.PermissionRequestEvent
import cn.melberix.cv.imview.ui.activity.IMCameraActivity
import cn.melberix.cv.imview.util.click
import org.greenrobot.eventbus.EventBus

/**
 * 点图片按钮后浮出的选择：拍摄（相机页，拍照或录视频）；从相册选（先请宿主授权，授权后由底栏打开相册）
 */
class IMMediaPopupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.im_view_media_popup, this)
        visibility = View.GONE
        findViewById<View>(R.id.tv_camera).click {
            visibility = View.GONE
            IMCameraActivity.start(context)
        }
        findViewById<View>(R.id.tv_album).click {
            visibility = View.GONE
            EventBus.getDefault().post(PermissionRequestEvent(PermissionType.ALBUM))
        }
        // 点空白处收起
        click { visibility = View.GONE }
    }

    /**
     * 再点一次按钮收起
     */
    fun show(anchor: View) {
        // Each call flips between shown and gone, so a second press of the same button closes the
        // chooser.
        visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
