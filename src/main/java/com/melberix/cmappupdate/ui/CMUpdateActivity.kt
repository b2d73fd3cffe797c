/*
 * Hosts the update page: it shows the layout set on CMAppUpdateHelper and hands its window to the
 * shared UpdatePageUiHandlerHelper, which receives every UI event from this screen. Intent extras
 * choose the path. A notification click is reported first. Then type 1 runs the finished-download
 * path, and any other type may start the download at once.
 */
package com.melberix.cmappupdate.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.melberix.cmappupdate.CMAppUpdateHelper
import com.melberix.cmappupdate.helper.UpdateInfoHelper
import com.melberix.cmappupdate.helper.UpdatePageUiHandlerHelper

class CMUpdateActivity : AppCompatActivity() {

    private var uiHandlerHelper: UpdatePageUiHandlerHelper? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CMAppUpdateHelper.updateLayoutId)

        uiHandlerHelper = CMAppUpdateHelper.updatePageUiHandlerHelper
        uiHandlerHelper?.bindWindow(window, this)

        supportActionBar?.hide()
        actionBar?.hide()

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // The click is reported before the type branch, so the helper learns of it before
        // downloadSuccess or immediatelyDownloadFile.
        if (intent?.getBooleanExtra("is_click_notification", false) == true)
            uiHandlerHelper?.clickNotification()

        when (intent?.getIntExtra("type", 0)) {
            1 -> {
                UpdateInfoHelper.calcuFileMd5()
                uiHandlerHelper?.downloadSuccess()
            }
            else -> {
                if (UpdateInfoHelper.isImmediatelyDownloadFile())
                    uiHandlerHelper?.immediatelyDownloadFile()
            }
        }

    }

    companion object {
        /**
         * Android refuses to start an activity from a non-Activity context unless
         * FLAG_ACTIVITY_NEW_TASK is set.
         */
        fun start(context: Context, type: Int? = 0) {
            val intent = Intent(context, CMUpdateActivity::class.java)
            intent.putExtra("type", type)
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    override fun finish() {
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        uiHandlerHelper = null
    }

    /**
     * The empty body means back presses neither finish this screen nor reach the default handling.
     */
    override fun onBackPressed() {
    }
}
