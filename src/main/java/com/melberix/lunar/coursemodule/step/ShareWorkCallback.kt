/*
 * A subclass of SaveWorkCallback that adds nothing, so it runs the inherited final invoke with the
 * given arguments.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult

class ShareWorkCallback(
    hasLoading: Boolean,
    fragment: CSTartFragment,
    callBack: ((SaveWorkResult?) -> Unit)?
) : SaveWorkCallback(
    hasLoading,
    fragment,
    callBack
)
