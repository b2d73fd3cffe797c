/*
 * Declares the single preload entry point, with defaults so callers pass only the target arguments
 * that apply.
 */
package com.melberix.toolssdk.evolving.manager.compan

import android.content.Context

import com.melberix.toolssdk.evolving.manager.CMToolType
import com.melberix.toolssdk.model.dsbridge.UserData

interface CMToolsManagerCompanionBiz {

    /**
     * The implementation returns early unless preloading is enabled for toolType and the token is
     * non-empty.
     */
    fun instancePreload(
        context: Context,
        userData: UserData,
        toolType: CMToolType,
        workId: String? = null,
        workUrl: String? = null,
        courseUrl: String? = null,
        isFramework: Boolean = true,
    )



}
