package com.melberix.zhongcao.bean.feeds

/**
 * /cone-ai/chat/tab 的返回，AI tab 内容在 data 中
 */
data class WrapAiTabResp(val data: AiTabResp? = null)
