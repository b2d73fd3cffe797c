/*
 * Combines the feature logging helpers into one logger object with an info/debug call that depends
 * on the build.
 */
package com.melberix.toolssdk.evolving.android.util.log

import com.taltaria.jdcrbase.app.JdcrAppUtils

//DEBUG版本和release版本要有区分化
object CTLog : CTLogFeat2() {

    /**
     * Debug builds join both messages into one iF line; otherwise dMessage goes to dF separately,
     * unless it is null or empty.
     */
    fun idF(feature: String, iMessage: String, dMessage: String?) {
        if (JdcrAppUtils.isAppDebug()) {
            iF(feature, "$iMessage,$dMessage")
        } else {
            iF(feature, iMessage)
            if (!dMessage.isNullOrEmpty()) {
                dF(feature, dMessage)
            }
        }
    }
}
