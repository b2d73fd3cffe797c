/*
 * Contract for driving an embedded creation tool: urls and work data, event listener, lifecycle
 * and activity-result forwarding, save, reset, and the Fragment to show.
 */
package com.melberix.lunar.coursemodule.step

import android.content.Intent
import androidx.fragment.app.Fragment
import com.melberix.toolssdk.model.dsbridge.SaveResult

interface KidsSDk {

    fun kidsSave(name: String? = null, isSuccess: (SaveResult?) -> Unit)

    fun kidsOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun kidsRedo()
    fun kidsOnPause()
    fun kidsOnResume()
    fun kidsOnDestroy()
    fun kidsUrl(url: String?, materialsUrl: String?, workId: String?, workName: String?)
    fun kidsCallBack(content: (EventInfo) -> Unit)
    fun kidsFragment(): Fragment

}
