/*
 * Gives the app one place to read the signed-in user, token, phone number and agreement list. In
 * the main process, user and token come from PlatformConfig and stay cached in fields until reset
 * reloads them. Other processes read GeneralWebPage's base values instead. getPrivacy's callback
 * fills the agreements list, and protocolInfos falls back to built-in defaults when that list has
 * no usable entry.
 */
package com.melberix.lunar.util

import android.text.TextUtils
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.ProtocolsListResult.ProtocolsItemInfo
import cn.melberix.android.account.bean.UserInfoVO
import cn.melberix.android.account.util.PlatformConfig
import com.melberix.lunar.MainApplication
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.webview.GeneralWebPage
import com.melberix.lunarb2c.R

object MelbeRixHelper {
    /**
     * Kept once a non-null value is read; a null result is fetched again on each call.
     */
    private var userInfo: UserInfoVO? = null
    private var tokenValue: String? = null
    fun getCachedUserInfo(): UserInfoVO? {
        if (null == userInfo) {
            userInfo = PlatformConfig.getUserInfo()
        }
        return userInfo
    }
    /** Property form of getCachedUserInfo() for the callers that read it as a property. */
    val cachedUserInfo: UserInfoVO?
        @JvmName("cachedUserInfo") get() = getCachedUserInfo()

    /**
     * 0L means no user: the info is missing or reading it threw in the main process.
     */
    val userId: Long
        get() = if (MainApplication.isMainProcess()) {
            try {
                getCachedUserInfo()?.id ?: 0L
            } catch (e: Exception) {
                0L
            }
        } else {
            GeneralWebPage.baseUserId
        }
    val accountToken: String?
        get() = if (MainApplication.isMainProcess()) {
            // The token is refetched only while it is null or empty, and only when PlatformConfig
            // reports user info; otherwise the old value, possibly null, is returned.
            if (TextUtils.isEmpty(tokenValue)) {
                PlatformConfig.getUserInfo()?.let {
                    tokenValue = PlatformConfig.getTokenValue()
                }
            }
            tokenValue
        } else {
            GeneralWebPage.baseToken
        }

    fun isLogin(): Boolean {
        // Login is judged only by the token being non-null, so an empty token string still counts
        // as logged in.
        return accountToken != null
    }

    val phoneNumber: String
        get() {
            val phoneNumber: String? =
                if (isLogin()) {
                    try {
                        PlatformConfig.getPhoneNumber()
                    } catch (e: Exception) {
                        ""
                    }
                } else {
                    ""
                }
            // Both a null from PlatformConfig and any exception come out as "".
            return phoneNumber ?: ""
        }

    /**
     * Written only through setProtocolInfos from getPrivacy's callback.
     */
    private val agreements = mutableListOf<ProtocolsItemInfo?>()

    private fun setProtocolInfos(protocolInfos: List<ProtocolsItemInfo?>) {
        agreements.clear()
        agreements.addAll(protocolInfos)
    }

    val protocolInfos: List<ProtocolsItemInfo?>
        get() {
            // Each read starts a new request. The list returned is whatever agreements held at
            // that point, unless the callback runs before getPrivacy returns.
            getPrivacy()
            return if (isAgreementEmpty()) {
                defaultProtocol()
            } else {
                agreements
            }
        }

    /**
     * The fallback holds only the user agreement and the privacy policy, each with id 0, an empty
     * code and a title from string resources.
     */
    private fun defaultProtocol(): List<ProtocolsItemInfo?> {
        val userAgreement = ProtocolsItemInfo().apply {
            id = 0
            protocolCode = ""
            protocolName = MainApplication.get().getString(R.string.user_agreement_title)
            protocolAddress = "https://static-platform.example/926/protocols/YOUR_PROTOCOL_APP_ID_userserviceProtocol.html"
        }
        val privacyAgreement = ProtocolsItemInfo().apply {
            id = 0
            protocolCode = ""
            protocolName = MainApplication.get().getString(R.string.privacy_policy_title)
            protocolAddress = "https://static-platform.example/926/protocols/YOUR_PROTOCOL_APP_ID_privacyProtocol.html"
        }
        val childPrivacyAgreement = ProtocolsItemInfo().apply {
            id = 0
            protocolCode = ""
            protocolName = MainApplication.get().getString(R.string.child_privacy_policy_title)
            protocolAddress = "https://static-platform.example/926/protocols/YOUR_PROTOCOL_APP_ID_childrenPrivacyProtectProtocol.html"
        }
        return listOf(
            userAgreement,
            privacyAgreement,
        )
    }

    /**
     * Built only from cached agreements, never from the defaults, so it is empty until getPrivacy
     * has stored a list.
     */
    val agreementIds: MutableList<String?>
        get() {
            val ids = mutableListOf<String?>()
            for (a in agreements) {
                ids.add(a!!.id.toString())
            }
            return ids
        }
    /**
     * Always the same three resource titles wrapped in 《》, regardless of what agreements holds.
     */
    val agreementNames: List<String?>
        get() {
            return listOf(
                "《${MainApplication.get().getString(R.string.user_agreement_title)}》",
                "《${MainApplication.get().getString(R.string.privacy_policy_title)}》",
                "《${MainApplication.get().getString(R.string.child_privacy_policy_title)}》"
            )
        }

    // True when no cached agreement has a name, an address and a valid id
    private fun isAgreementEmpty(): Boolean {
        if (agreements.isEmpty()) {
            return true
        }
        var isEmpty = true
        for (a in agreements) {
            // Example: [{name "", addr "x", id 5}, {name "A", addr "y", id 5}] stops at the second
            // entry and returns false.
            if (!TextUtils.isEmpty(a!!.protocolName) && !TextUtils.isEmpty(a.protocolAddress) && -1 != a.id) {
                isEmpty = false
                break
            }
        }
        return isEmpty
    }

    /**
     * Replaces both caches unconditionally, taking the user from MelbeRixAccount and the token
     * from PlatformConfig.
     */
    fun reset() {
        userInfo = MelbeRixAccount.getCachedUserInfo()
        tokenValue = PlatformConfig.getTokenValue()
    }

    fun getPrivacy(sync: Boolean = true) {
        try {
            MelbeRixAccount.getProtocolList("YOUR_PROTOCOL_APP_ID", {
                val agreements = mutableListOf<ProtocolsItemInfo>()
                val agreementMap = mutableMapOf<String, String>()
                // Keeps at most one protocol per code, in the fixed order user service, privacy,
                // children's privacy; for a repeated code, the first match wins.
                if (!it.protocolList.isNullOrEmpty()) {
                    it.protocolList.filter { p -> p.protocolCode == "userserviceProtocol" }
                        .apply {
                            if (this.isNotEmpty()) {
                                agreements.add(this.first())
                                // The map is keyed by name, so two picked protocols with the same
                                // name keep only the later address.
                                agreementMap[this.first().protocolName] = this.first().protocolAddress
                            }
                        }
                    it.protocolList.filter { p -> p.protocolCode == "privacyProtocol" }
                        .apply {
                            if (this.isNotEmpty()) {
                                agreements.add(this.first())
                                agreementMap[this.first().protocolName] = this.first().protocolAddress
                            }
                        }
                    it.protocolList.filter { p -> p.protocolCode == "childrenPrivacyProtectProtocol" }
                        .apply {
                            if (this.isNotEmpty()) {
                                agreements.add(this.first())
                                agreementMap[this.first().protocolName] = this.first().protocolAddress
                            }
                        }
                    PlatformConfig.setOnekeyProtocolMap(agreementMap)
                }
                // Runs even when the list is null or empty, which clears the cached agreements so
                // protocolInfos returns the defaults.
                this.setProtocolInfos(agreements)
            }, { _, msg -> MLog.e("getProtocols", msg) })
        } catch (e: Exception) {
            // Only exceptions thrown while starting the request arrive here; request failures go
            // to the error callback, which logs msg.
            e.printStackTrace()
        }
    }
}
