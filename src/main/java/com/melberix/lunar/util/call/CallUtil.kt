package com.melberix.lunar.util.call

import com.melberix.lunar.MainApplication

object CallUtil {

    /**
     * 声网语音通话（连麦老师）的 app id。与 IMInitUtil 的 key 一样按环境区分：只有 test 环境用测试的，其余环境用正式的。
     */
    @JvmStatic
    fun getAgoraVoiceCallAppId(): String =
        if (MainApplication.configVO.env == "test") "<AGORA_TEST_APP_ID>" else "<AGORA_APP_ID>"
}
