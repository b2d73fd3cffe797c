package com.melberix.lunar.event

/**
 * 提交python推荐作品成功
 */
class UploadPythonSuccessEv(val linkId: Long, private val workState: String, val workId: Long?)
