package com.melberix.lunar.bean

/**
 * @param [workUrl] 返参 作品URL
 *
 **/
class SharePyResponse (val workUrl: String )
