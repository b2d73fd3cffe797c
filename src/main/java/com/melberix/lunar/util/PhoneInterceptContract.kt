/*
 * Requests the call screening role through RoleManager and returns the raw result code; if the
 * role service is unavailable it launches an empty Intent instead.
 */
package com.melberix.lunar.util

import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class PhoneInterceptContract : ActivityResultContract<Unit?, Int>() {
    override fun createIntent(context: Context, input: Unit?): Intent {
        return (context.getSystemService(Context.ROLE_SERVICE) as? RoleManager)?.let {
            it.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING)
        }?:Intent()
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Int {
        return resultCode
    }
}
