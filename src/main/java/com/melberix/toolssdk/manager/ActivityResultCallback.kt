/*
 * Contract for passing on an activity result's request code, result code and optional intent.
 */
package com.melberix.toolssdk.manager

import android.content.Intent

interface ActivityResultCallback {
    fun onActivityResultCallback(requestCode: Int, resultCode: Int, data: Intent?)
}
