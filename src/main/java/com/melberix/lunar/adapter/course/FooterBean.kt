/*
 * Holds a footer's layout width, height and background color for binding.
 */
package com.melberix.lunar.adapter.course

data class FooterBean(val width: Int, val height: Int, val backgroundColor: Int)
