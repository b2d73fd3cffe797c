/*
 * Full-screen consent popup driven by ProtocolInfo lists: agreeing signs every protocol id passed
 * to the constructor, while the link labels and the prompt text come from MelbeRixHelper. Both
 * buttons report the choice through CmHelper and the listenClick callback. Up to three links are
 * relabelled and wired, one per available protocol, and each opens its AgreementActivity page.
 * listenClick must run before a click for the result to be delivered.
 */
package com.melberix.lunar.dialog.pop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.ProtocolInfo
import com.melberix.lunar.activity.AgreementActivity
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunarb2c.R
import com.lxj.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 隐私协议弹窗
 */

@SuppressLint("ViewConstructor")
class AgreementPopV2(context: Context, private val agreements: List<ProtocolInfo>) :
        FullScreenPopupView(context) {
    
    private var mCallback: ((Boolean) -> Unit)? = null
    
    override fun getImplLayoutId(): Int = R.layout.dialog_agreement
    
    override fun initPopupContent() {
        super.initPopupContent()
        //不同意
        dialog.findViewById<View>(R.id.b_disagree).also { bDisagree ->
            bDisagree.addClickScale(0.95f, 150)
            bDisagree.setOnClickListener {
                CmHelper.sendPermissionClickEvent(context, false)
                mCallback?.invoke(false)
                this.dialog.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        //同意
        dialog.findViewById<View>(R.id.b_agree).also { bAgree ->
            bAgree.addClickScale(0.95f, 150)
            bAgree.setOnClickListener {
                // Ids come from the constructor list, not from MelbeRixHelper.protocolInfos; the
                // success and failure lambdas are empty, so the outcome is not reported and
                // dismissal and the true callback follow at once.
                MelbeRixAccount.signProtocols(
                        agreements.map { protocolInfo ->
                            protocolInfo.id
                        },
                        {
                        
                        },
                        { _, _ ->
                        
                        }
                )
                this.dialog.dismiss()
                //埋点  同意
                CmHelper.sendPermissionClickEvent(context, true)
                mCallback?.invoke(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        val protocolInfos = MelbeRixHelper.protocolInfos
        //第一个，用户协议
        if (!protocolInfos.isNullOrEmpty()) {
            // Index 0 becomes the user agreement link, shown as its protocol name inside 《》
            // brackets.
            findViewById<TextView>(R.id.tv_user_agreement).also {
                it.text = """《${protocolInfos[0]?.protocolName}》"""
                it.setOnClickListener { view ->
                    AgreementActivity.startAgreementActivity(context)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
        }
        //第二个，隐私政策
        if (!protocolInfos.isNullOrEmpty() && protocolInfos.size > 1) {
            // Each later link is set only when the list is long enough; for example with two
            // entries the child privacy link keeps the layout's text and gets no click listener.
            findViewById<TextView>(R.id.tv_private_provision).also {
                it.text = """《${protocolInfos[1]?.protocolName}》"""
                it.setOnClickListener { view ->
                    AgreementActivity.startProvisionActivity(context)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
        }
        //第三个，儿童隐私政策
        if (!protocolInfos.isNullOrEmpty() && protocolInfos.size > 2) {
            findViewById<TextView>(R.id.tv_child_private_provision).also {
                it.text = """《${protocolInfos[2]?.protocolName}》"""
                it.setOnClickListener { view ->
                    AgreementActivity.startChildProvisionActivity(context)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
        }
        //用户协议拼接
        val tvAgreementContent: TextView = findViewById(R.id.tv_privacy_prompt)
        // The prompt is rebuilt only when names exist; otherwise tv_privacy_prompt keeps its
        // layout text.
        val agreementNames = MelbeRixHelper.agreementNames
        if (!agreementNames.isNullOrEmpty()) {
            StringBuilder().also { builder ->
                builder.append(context.getString(R.string.user_agreement_privacy))
                agreementNames.forEach { agreement ->
                    builder.append(agreement)
                    builder.append("、")
                }
                // Drops the trailing 、 left by the loop before adding the final 。; for names A and
                // B the text becomes the prefix string plus A、B。.
                builder.delete(builder.length - 1, builder.length)
                builder.append("。")
                tvAgreementContent.text = builder.toString()
            }
        }
    }
    
    /**
     * Stores the callback and returns this for chaining.
     */
    fun listenClick(mCallback: (isAgree: Boolean) -> Unit): AgreementPopV2 {
        this.mCallback = mCallback
        return this
    }
}
