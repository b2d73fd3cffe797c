/*
 * Three states of the Wx binding: not yet known, unbound, or bound.
 */
package com.melberix.lunar.bean.mine

enum class WxBindStatus {
    UNKNOWN,
    UNBIND,
    BINDED
}
