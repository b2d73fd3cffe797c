/*
 * Shows an app-promotion strip in a feed item: init inflates the layout and caches three child
 * views, and updateDownload fills them from the item's guide and sends clicks to the host's
 * download callback. The button label comes from pulling a package name out of the guide's jump
 * URL and checking whether that app is installed.
 */
package com.melberix.zhongcao.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melberix.zhongcao.R
import com.melberix.zhongcao.bean.feeds.DownloadAppBean
import com.melberix.zhongcao.bean.feeds.FeedsContentDetail
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.util.dimen
import com.melberix.zhongcao.util.filterClick
import com.melberix.zhongcao.util.isAppInstall
import org.json.JSONException
import org.json.JSONObject

class ZCFeedsDownloadAppView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set once in init from the inflated layout; the nullable type is why every later access uses
     * ?.
     */
    private var iv_app_icon: ImageView? = null
    private var tv_app_desc: TextView? = null
    private var tv_download: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_feeds_download_app, this)
        iv_app_icon = findViewById(R.id.iv_app_icon)
        tv_app_desc = findViewById(R.id.tv_app_desc)
        tv_download = findViewById(R.id.tv_download)
    }

    /**
     * If contentDetail or its guide is null, the text, icon and click handler keep their previous
     * values, but visibility is still recomputed, so a null contentDetail always hides the strip.
     */
    fun updateDownload(pageCount: Int, contentDetail: FeedsContentDetail?) {

        contentDetail?.guide?.let {
            tv_app_desc?.text = it.text.orEmpty()
            ZcHelper.imageLoad?.loadUrl(iv_app_icon, it.icon, R.mipmap.zc_img_holder_normal, dimen(R.dimen.dp_2).toFloat())
            // The install check runs only when this method is called, so the label does not change
            // if the app is installed or removed while the row stays bound.
            tv_download?.text = if (checkHasInstallApp(it)) "去打开" else "去下载"
            // The click is set on the whole strip rather than on tv_download, and it passes the
            // same pageCount and contentDetail given to this call.
            filterClick { view ->
                ZcHelper.zcFeedsClick?.clickDownload(view.context, pageCount, contentDetail)
            }
        }

        visibility = if (contentDetail?.showDownLoadApp() == true) View.VISIBLE else View.GONE
    }

    // The package name comes from the "android.pkg" field of the jump url's "data" query parameter
    private fun checkHasInstallApp(downloadAppBean: DownloadAppBean): Boolean {
        val pkgName = downloadAppBean.jumpUrl?.let {
            val dataStr = Uri.parse(it).getQueryParameter("data")
            // The data parameter should be JSON with an "android" object; otherwise no package is found.
            var data = if (dataStr == null) null else try { JSONObject(dataStr) } catch (e: JSONException) { null }
            val androidPkg = data?.optJSONObject("android")

            // For a data parameter that decodes to {"android":{"pkg":"a.b"}}, pkgName is "a.b"; a
            // missing parameter, invalid JSON or a missing pkg key gives null.
            if (androidPkg?.has("pkg") == true) androidPkg.getString("pkg") else null
        }

        return isAppInstall(context, pkgName)
    }
}
