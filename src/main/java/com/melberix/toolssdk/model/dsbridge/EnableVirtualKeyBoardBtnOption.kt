/*
 * Carries one Boolean flag, enable, as a bridge call option.
 */
package com.melberix.toolssdk.model.dsbridge

data class EnableVirtualKeyBoardBtnOption(
    val enable: Boolean
)
