/*
 * Forwards dialing a phone number to utilcode's PhoneUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.PhoneUtils

object CuPhoneUtils {
    fun dial(phoneNumber: String) = PhoneUtils.dial(phoneNumber)
}
