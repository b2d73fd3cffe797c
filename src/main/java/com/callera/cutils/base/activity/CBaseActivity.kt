/*
 * Activity base that routes permission request results to a listener. A result whose code equals
 * mRequestCode, while the listener is set, calls onSuccess only if every permission was granted,
 * else onFailure.
 */
package com.callera.cutils.base.activity

import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity

open class CBaseActivity : AppCompatActivity() {
    private var mRequestCode: Int = 0
    private lateinit var mPermissionListener: PermissionListener

    // Callback for the outcome of a permission request
    private interface PermissionListener {
        fun onSuccess()
        fun onFailure()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // Results for any other request code, or with no listener set, go to the superclass.
        if (mRequestCode == requestCode && ::mPermissionListener.isInitialized) {
            if (verifyPermiisssions(grantResults)) {
                mPermissionListener.onSuccess()
            } else {
                mPermissionListener.onFailure()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * An empty result array, as when the request is interrupted, counts as failure; [GRANTED,
     * DENIED] also fails at the second entry.
     */
    private fun verifyPermiisssions(results: IntArray): Boolean {
        if (results.isEmpty()) return false
        for (result in results) {
            if (result != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }
}
