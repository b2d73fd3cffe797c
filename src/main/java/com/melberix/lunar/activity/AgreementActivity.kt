/*
 * Shows protocol and privacy documents in a LocalWebviewActivity subclass, restyled as a plain
 * page with a titled header. Callers use the companion starters: some pass fixed document
 * addresses and others take them from an AgreementBean. All of them go through one private
 * startActivity that checks connectivity and puts the address and title into the intent. On
 * creation the screen hides the web title and bottom bars and fills the header title from the
 * viewName extra.
 */
package com.melberix.lunar.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.melberix.lunar.R
import com.melberix.lunar.bean.AgreementBean
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.view.FontTextView
import com.prinetia.xzz.utils.NetworkHelper

class AgreementActivity : LocalWebviewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gone()
    }


    /**
     * Looks up views after super.onCreate has run, then shows i_title, hides the web title and
     * bottom bars, gives the root a white background and makes the back arrow finish the screen.
     */
    private fun gone() {
        val rl_root: RelativeLayout = findViewById(R.id.rl_root)
        rl_root.setBackgroundColor(resources.getColor(com.melberix.boxtool.R.color.white))
        findViewById<View>(R.id.i_title).setVisibility(View.VISIBLE)
        val rl_web_title: RelativeLayout = findViewById(R.id.rl_web_title)
        rl_web_title.setVisibility(View.GONE)
        val rl_bottom: RelativeLayout = findViewById(R.id.rl_bottom)
        rl_bottom.setVisibility(View.GONE)
        val iv_back: ImageView = findViewById(R.id.iv_back)
        iv_back.setOnClickListener { finish() }
        // Reads the title from the same "viewName" key that the companion startActivity writes.
        val stringExtra = intent.getStringExtra("viewName")
        findViewById<FontTextView>(R.id.tv_top_title).setText(stringExtra)
    }

    companion object {
        fun startAgreementActivity(activity: Context) {
            MelbeRixHelper.protocolInfos
            startActivity(activity, "https://static-platform.example/926/protocols/qqS6LDmI_userserviceProtocol.html", "《示例用户服务协议》")
        }

        /**
         * Unlike the fixed-address starters, the InFirst variants take the address from the
         * AgreementBean and pair it with a fixed title.
         */
        fun startAgreementActivityInFirst(activity: Context, agreementBean: AgreementBean) {
            startActivity(activity, agreementBean.userAgreementUrl, "《星辰用户服务协议》")
        }

        fun startProvisionActivity(activity: Context) {
            MelbeRixHelper.protocolInfos
            startActivity(activity, "https://static-platform.example/926/protocols/qqS6LDmI_privacyProtocol.html", "《示例用户隐私政策》")
        }

        fun startChildProvisionActivity(activity: Context) {
            MelbeRixHelper.protocolInfos
            startActivity(activity, "https://static-platform.example/926/protocols/qqS6LDmI_childrenPrivacyProtectProtocol.html", "《儿童隐私保护协议》")
        }

        fun startProvisionActivityInFirst(activity: Context, agreementBean: AgreementBean) {
            startActivity(activity, agreementBean.privacyPolicyUrl, "《星辰用户隐私政策》")
        }

        fun startChildProvisionActivityInFirst(activity: Context, agreementBean: AgreementBean) {
            startActivity(activity, agreementBean.childPrivacyPolicyUrl, "《儿童隐私保护协议》")
        }

        /**
         * Without a network connection it shows the error toast and starts nothing; otherwise the
         * address goes under "url" and the title under "viewName".
         */
        private fun startActivity(context: Context, url: String?, viewName: String?) {
            if (!NetworkHelper.isConnect(context)) {
                ToastUtil.showNetErrorToast(context)
                return
            }
            val intent = Intent(context, AgreementActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("viewName", viewName)
            context.startActivity(intent)
        }
    }
}
