/*
 * Open base class with no members that other style types can extend.
 */
package com.melberix.lunar.sourcespace.bean

open class BaseCellStyle(
)
