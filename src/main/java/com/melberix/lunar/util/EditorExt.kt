/*
 * True only for a non-null value equal to 2, so null gives false.
 */
package com.melberix.lunar.util

fun Int?.isCatCoinV2SupportEditorType() = this != null && this == 2
