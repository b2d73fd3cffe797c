/*
 * A singleton over the preferences store named lunar_preferences that keeps per-user agreement
 * versions and teenager-guard flags. Each agreement key ends with the current user's id, or 0 when
 * no user info exists, so every account tracks its own accepted versions. needShowAgreementDialog
 * compares the stored versions with the required ones and caches the answer in allowPrivate.
 * updateAgreementVersion records acceptance and sets that flag.
 */
package com.melberix.lunar.data

import android.annotation.SuppressLint
import cn.melberix.android.account.util.PlatformConfig
import com.callera.cutils.base.CBasePreferences
import com.melberix.lunar.MainApplication

/**
 * The context held by the object is the application context, which lasts as long as the process.
 */
@SuppressLint("StaticFieldLeak")
object LocalPreferences :
    CBasePreferences("lunar_preferences", MainApplication.get().applicationContext) {

    /**
     * This stays false until one of the two agreement methods runs.
     */
    private var allowPrivate: Boolean = false

    fun needShowAgreementDialog(
        userVersion: Int,
        privateVersion: Int,
        extraVersion: Int
    ): Boolean {
        // Example: a stored user version of 2 against a required 3 gives 2 < 3, so the dialog is
        // needed. A missing key reads as 0, so any positive version shows the dialog to a new
        // user.
        val needShow = getInt("agreement_user${PlatformConfig.getUserInfo()?.id ?: 0}", 0) < userVersion
                || getInt("agreement_private${PlatformConfig.getUserInfo()?.id ?: 0}", 0) < privateVersion
                || getInt("child_agreement_private${PlatformConfig.getUserInfo()?.id ?: 0}", 0) < privateVersion

        allowPrivate = !needShow

        return needShow
    }

    /**
     * The same privateVersion goes to both private keys, so a later check with the same versions
     * returns false.
     */
    fun updateAgreementVersion(userVersion: Int, privateVersion: Int, extraVersion: Int) {
        allowPrivate = true
        setInt("agreement_user${PlatformConfig.getUserInfo()?.id ?: 0}", userVersion)
        setInt("agreement_private${PlatformConfig.getUserInfo()?.id ?: 0}", privateVersion)
        setInt("child_agreement_private${PlatformConfig.getUserInfo()?.id ?: 0}", privateVersion)
    }

    fun isTeenagerGuardAgreed(): Boolean {
        return getBoolean(KEY_TEENAGER_GUARD_AGREED, false)
    }

    fun setTeenagerGuardAgreed(agreed: Boolean) {
        setBoolean(KEY_TEENAGER_GUARD_AGREED, agreed)
    }

    fun setTeenagerBelow14(below14: Boolean) {
        setBoolean(KEY_TEENAGER_AGE_BELOW_14, below14)
    }

    /**
     * These keys carry no user id, so every account on the device shares the teenager flags.
     */
    private const val KEY_TEENAGER_GUARD_AGREED = "teenager_guard_agreed"
    private const val KEY_TEENAGER_AGE_BELOW_14 = "teenager_below_14"
}
