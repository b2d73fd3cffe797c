/*
 * Four corner positions: left or right, each with top or bottom.
 */
package com.melberix.lunar.view

enum class PositionType {
    LEFT_TOP,
    LEFT_BOTTOM,
    RIGHT_TOP,
    RIGHT_BOTTOM;
}
