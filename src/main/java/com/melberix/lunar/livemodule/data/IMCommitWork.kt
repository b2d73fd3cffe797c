/*
 * Work-submission payload carrying the step id, the work's BcmProtocol and a screenshot URL.
 */
package com.melberix.lunar.livemodule.data

data class IMCommitWork(
      var stepId: String? = null,           //步骤id
      var bcmProtocol: BcmProtocol? = null,
      var screenShotUrl: String? = null     //截图地址
) : IMHandlerMsg
