/*
 * Full-screen consent popup for an AgreementBean: disagreeing or agreeing reports the choice
 * through CmHelper and the listenClick callback, and the three links open AgreementActivity pages
 * for that bean. Agreeing also marks the bean as agreed and saves its three version numbers
 * locally; when isUpdate is true the title shows update wording and the versions are also signed
 * through MelbeRixAccount. The callback is only set by listenClick, so it must be called before
 * the user clicks or the choice is not delivered.
 */
package com.melberix.lunar.dialog.pop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import cn.melberix.android.account.MelbeRixAccount
import com.melberix.lunar.activity.AgreementActivity
import com.melberix.lunar.bean.AgreementBean
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.data.LocalPreferences
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunarb2c.R
import com.lxj.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@SuppressLint("ViewConstructor")
class AgreementPop(
        context: Context,
        var agreementBeanNew: AgreementBean,
        private val isUpdate: Boolean
) : FullScreenPopupView(context) {
    
    /**
     * Null until listenClick is called; both button handlers use a safe call, so clicks without it
     * still dismiss and report the event.
     */
    private var mCallback: ((Boolean) -> Unit)? = null
    
    override fun getImplLayoutId(): Int = R.layout.dialog_agreement
    
    override fun initPopupContent() {
        super.initPopupContent()
        //不同意
        dialog.findViewById<View>(R.id.b_disagree).also { bDisagree ->
            bDisagree.addClickScale(0.95f, 150)
            bDisagree.setOnClickListener {
                CmHelper.sendPermissionClickEvent(context, false)
                // Disagree notifies the callback before dismissing, whereas agree dismisses first.
                mCallback?.invoke(false)
                this.dialog.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        //同意
        dialog.findViewById<View>(R.id.b_agree).also { bAgree ->
            if (isUpdate) {
                // Only the update case replaces the title; a first-time prompt keeps the layout's
                // text.
                dialog.findViewById<TextView>(R.id.tv_agreement_title).text =
                        "隐私协议更新啦~"
            }
            bAgree.addClickScale(0.95f, 150)
            bAgree.setOnClickListener {
                agreementBeanNew.isHasAgreed = true
                this.dialog.dismiss()
                //埋点  同意
                CmHelper.sendPermissionClickEvent(context, true)
                // Stores the user, private and child private versions in that order, before any
                // signing, so the local record is updated even if signing fails.
                LocalPreferences.updateAgreementVersion(
                        agreementBeanNew.agreementUserVersion,
                        agreementBeanNew.agreementPrivateVersion,
                        agreementBeanNew.agreementChildPrivateVersion
                )
                if (isUpdate) {
                    try {
                        // Sends the three versions as strings with no result callbacks; any
                        // exception is printed and swallowed, so agreement still completes and the
                        // callback still receives true.
                        MelbeRixAccount.signProtocols(
                                listOf(
                                        agreementBeanNew.agreementUserVersion.toString(),
                                        agreementBeanNew.agreementPrivateVersion.toString(),
                                        agreementBeanNew.agreementChildPrivateVersion.toString()
                                ),
                                null,
                                null
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                mCallback?.invoke(true)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        //用户协议
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            AgreementActivity.startAgreementActivityInFirst(context, agreementBeanNew)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        //隐私政策
        findViewById<TextView>(R.id.tv_private_provision).setOnClickListener {
            AgreementActivity.startProvisionActivityInFirst(context, agreementBeanNew)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        //儿童隐私政策
        findViewById<TextView>(R.id.tv_child_private_provision)
                .setOnClickListener {
                    AgreementActivity.startChildProvisionActivityInFirst(context, agreementBeanNew)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
    }
    
    /**
     * Stores the callback and returns this so it can be chained onto construction.
     */
    fun listenClick(mCallback: (isAgree: Boolean) -> Unit): AgreementPop {
        this.mCallback = mCallback
        return this
    }
}
