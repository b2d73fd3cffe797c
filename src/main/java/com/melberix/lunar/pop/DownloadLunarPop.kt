/*
 * Shows a centered prompt with a title, content text, a download button label and an icon loaded
 * by URL, and passes both button taps to a ClickListener. Each setter stores its value and also
 * updates the view if it already exists. Values set before the popup is shown are applied in
 * initPopupContent, and later calls update the visible popup. Neither button dismisses the popup
 * itself, so the listener decides what happens.
 */
package com.melberix.lunar.pop

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunarb2c.R
import com.melberix.shapeableui.shape.CvShapeTextView
import com.lxj.xpopup.core.CenterPopupView

class DownloadLunarPop(context: Context) : CenterPopupView(context) {

    /**
     * 下载按钮的文案
     */
    private var downloadText: String? = null

    /**
     * 弹框的标题
     */
    private var title: String? = null

    /**
     * 弹框的内容
     */
    private var content: String? = null

    /**
     * 弹框的 icon
     */
    private var iconUrl: String? = null

    private var tvDownload: CvShapeTextView? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var ivIcon: ImageView? = null
    private var listener: ClickListener? = null
    private val ivClose by lazy { findViewById<ImageView?>(R.id.iv_close) }

    override fun initPopupContent() {
        super.initPopupContent()
        tvDownload = findViewById(R.id.tv_download)
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        // The icon id comes from another module's R class, not the app's own.
        ivIcon = findViewById(cn.melberix.cv.imview.R.id.iv_icon)

        tvTitle?.text = title
        tvContent?.text = content
        tvDownload?.text = downloadText
        // Without an icon URL, the image view keeps whatever the layout gives it.
        iconUrl?.let {
            GlideUtils.load(it, ivIcon)
        }
        tvDownload?.setOnClickListener {
            // With no listener set, both download and close taps do nothing, so these buttons
            // cannot close the popup.
            listener?.clickDownload(this)
        }
        ivClose?.setOnClickListener {
            listener?.clickCLose(this)
        }
    }

    fun setTitle(title: String) {
        this.title = title
        tvTitle?.text = title
    }

    fun setContent(content: String) {
        this.content = content
        tvContent?.text = content
    }
    fun setDownloadText(downloadText: String) {
        this.downloadText = downloadText
        tvDownload?.text = downloadText
    }
    fun setIconUrl(iconUrl: String) {
        this.iconUrl = iconUrl
        ivIcon?.let {
            GlideUtils.load(iconUrl, it)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_download_lunar
    }

    fun setListener(listener: ClickListener?) {
        this.listener = listener
    }

    interface ClickListener {
        fun clickDownload(pop: DownloadLunarPop)
        fun clickCLose(pop: DownloadLunarPop)
    }
}
