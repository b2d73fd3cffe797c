/*
 * Plain mutable holder for the update check request fields, defaulting to null and 0.
 */
package com.melberix.cmappupdate.model.vo

/**
 * 升级检查请求体：包名、版本号、版本名、渠道
 */
class UpdateVO {
    var pkg: String? = null
    var swvc: Int = 0
    var swvn: String? = null
    var channel: String? = null
}
