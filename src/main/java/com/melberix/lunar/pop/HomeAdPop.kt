/*
 * Shows a full-screen ad image popup built from the PopConfig passed to bindImgFile. bindImgFile
 * must be called before the popup content is initialized, because initPopupContent reads the
 * config once to load the image and set its click. How the popup closed is kept in dismissType and
 * sent to CmHelper with the config fields after dismissal.
 */
package com.melberix.lunar.pop

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.lunar.bean.PopConfig
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.load
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R
import com.lxj.xpopup.impl.FullScreenPopupView

/**
 * 主页广告弹窗
 */
class HomeAdPop(context: Context, val type: String) : FullScreenPopupView(context) {
    private var binConfig: PopConfig? = null
    private var image: ImageView? = null
    /**
     * 2 for any dismissal not made through the close button or the image, such as a tap on the
     * root view; 1 for the close button and 0 for an image tap.
     */
    private var dismissType = 2
    override fun getImplLayoutId(): Int {
        return R.layout.pop_home_ads
    }

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.iv_close).setOnClickListener {
            dismissType = 1
            dismiss()
        }
        image = findViewById<ImageView>(R.id.iv_ad)
        // With no config or no image URL, the image is not loaded and has no click handler.
        binConfig?.imgUrl?.let { url ->
            image?.apply {
                load(url, centerCrop = true, radius = resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_24).toInt())
                setOnClickListener {
                    // The page label here comes from the constructor type, while the dismissal
                    // report in doAfterDismiss maps binConfig.type instead.
                    SensorsCustomReport.mktClick(getPageContent(type), "弹窗", binConfig?.id, binConfig?.title, binConfig?.router, "点击进入详情", binConfig?.starTime ?: "")
                    router(it.context, binConfig?.router)
                    dismissType = 0
                    dismiss()
                }
            }
        }
        findViewById<ConstraintLayout>(com.melberix.lunar.R.id.root_view).setOnClickListener {
            dismiss()
        }
        // 拦截图片区域的点击，避免触发外层关闭
        findViewById<ConstraintLayout>(com.melberix.lunar.R.id.photot_view).setOnClickListener {
        }
    }

    private fun getPageContent(page: String): String {
        return when (page) {
            "HOME_TOAST" -> "首页"
            "EXTEND_TOAST" -> "探索"
            "COURSE_TOAST" -> "学习中心"
            "MINE_TOAST" -> "个人中心"
            else -> ""
        }
    }

    override fun onShow() {
        super.onShow()
    }

    private fun getPage(page: String?): String {
        return when (page) {
            "HOME_TOAST" -> "homepage"
            "EXTEND_TOAST" -> "discover"
            "COURSE_TOAST" -> "course"
            "MINE_TOAST" -> "personal"
            else -> ""
        }
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        CmHelper.sendAdPopClick(
                context,
                getPage(binConfig?.type),
                dismissType,
                binConfig?.imgUrl ?: "",
                binConfig?.router ?: "",
                binConfig?.id ?: "",
                binConfig?.title ?: ""
        )
    }

    fun bindImgFile(data: PopConfig?): HomeAdPop {
        binConfig = data
        return this
    }

}
