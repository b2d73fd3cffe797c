/*
 * Opens the shared web page screen with its share, close and back icons hidden and a
 * SourceSpiritBackView pinned to the top-end corner of the webWrap layout instead. The companion
 * holds a fixed deep-link uri. startActivity launches the screen with that uri plus the current
 * user code and account token as extras.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.melberix.lunar.encode
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.StatusBarUtil
import com.melberix.lunar.view.SourceSpiritBackView
import com.melberix.lunar.webview.GeneralWebPage
import com.melberix.lunarb2c.R

class SourceSpiritActivity : GeneralWebPage() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        SourceSpiritBackView(this).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
                // Each side gets dp_10, and the top also adds the status bar height; with dp_10 at
                // 30 px and a 72 px status bar, the top margin is 102 px.
                setMargins(
                    resources.getDimension(R.dimen.dp_10).toInt(),
                    resources.getDimension(R.dimen.dp_10).toInt() + StatusBarUtil.getStatusBarHeight(this@SourceSpiritActivity),
                    resources.getDimension(R.dimen.dp_10).toInt(),
                    resources.getDimension(R.dimen.dp_10).toInt()
                )
            }
        }.also {
            findViewById<ConstraintLayout>(com.melberix.lunar.R.id.webWrap).addView(it)
        }
    }

    companion object {

        /**
         * Built once when the companion is initialized; the page address goes through encode
         * before becoming the url query value.
         */
        val uri: Uri = Uri.parse(
            "melberix://lunarb2c/browser?url=" + encode("https://mobile.school.example/?source=lunar") + "&share=true&fullscreen=true&showclose=true"
        )


        fun startActivity(context: Context) {
            // runCatching swallows any exception from building or starting the intent, so a failed
            // launch does nothing visible.
            kotlin.runCatching {
                val intent = Intent(context, SourceSpiritActivity::class.java)
                intent.putExtra("userCode", SettingConfigHelper.userCode)
                intent.putExtra("token", MelbeRixHelper.accountToken)
                intent.putExtra("uri", uri)
                context.startActivity(intent)
            }
        }

    }
}
