/*
 * Same fields as IMCompleteStepMsg, but not a data class, so equals compares identity.
 */
package com.melberix.lunar.livemodule.data

class IMHandsUpMsg(
    var stepId: String? = null,
    var screenShotUrl: String? = null,
    var bcmProtocol: BcmProtocol? = null
) : IMHandlerMsg {
}
