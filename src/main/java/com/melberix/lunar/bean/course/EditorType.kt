/*
 * Integer codes for editor kinds, shared as named constants.
 */
package com.melberix.lunar.bean.course

object EditorType {
    const val PYTHON = 2
    const val KN = 6
    const val BOX = 7
}
