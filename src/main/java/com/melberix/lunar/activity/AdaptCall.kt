/*
 * Supplies a default adapt value of 700 that implementers may override.
 */
package com.melberix.lunar.activity

interface AdaptCall {
    fun adaptValue(): Float {
        return 700F
    }
}
