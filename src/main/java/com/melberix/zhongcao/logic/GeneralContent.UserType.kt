/*
 * Holds one nullable string in a singleton; it stays null until something assigns it.
 */
package com.melberix.zhongcao.logic

object UserType {
    var b2cUserType :String? = null
}
