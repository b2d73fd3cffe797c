package com.melberix.lunar.bean

/**
 * @param [workId] 作品id
 */
class SharePyRequest(val workId: Long)
