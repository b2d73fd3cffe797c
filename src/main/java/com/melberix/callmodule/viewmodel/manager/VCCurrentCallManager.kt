/*
 * Holds the current call; @Volatile makes a write visible to other threads right away.
 */
package com.melberix.callmodule.viewmodel.manager

import com.melberix.callmodule.entity.VCCurrentCallInfo

/** 当前通话，没有通话时为 null */
class VCCurrentCallManager {
    @Volatile
    var currentCallInfo: VCCurrentCallInfo? = null
}
