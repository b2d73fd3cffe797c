/*
 * Forwards Base64 decoding of a nullable string to utilcode's EncodeUtils.
 */
package com.melberix.utils.util

import com.blankj.utilcode.util.EncodeUtils

object CuEncodeUtils {
    fun base64Decode(input: String?) = EncodeUtils.base64Decode(input)
}
