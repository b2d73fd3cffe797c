/*
 * Turns a success-or-failure callback into a continuation result: success resumes with an empty
 * JSIResult.Body, and any failure resumes with JSIExecuteFail code 7003.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.model.dsbridge.JSIResult

internal class EnableNotificationsCallback(
    private val conti: (Result<JSIResult<Any?>>) -> Unit,
    private val bluetooth: CTJsObBluetooth,
) : (Result<Unit>) -> Unit {
    override fun invoke(p1: Result<Unit>) {
        if (p1.isSuccess) {
            conti(Result.success(JSIResult.Body(null)))
        } else {
            // The original exception in p1 is dropped, so callers only ever see code 7003 and its
            // fixed message.
            conti(
                Result.failure(
                    JSIExecuteFail(
                        7003,
                        "开启通知失败",
                        null,
                        null
                    )
                )
            )
        }
    }

}
