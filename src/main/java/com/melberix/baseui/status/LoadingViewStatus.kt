/*
 * Lists four loading outcomes: in progress, success, error and empty.
 */
package com.melberix.baseui.status

enum class LoadingViewStatus {
    LOADING, LOAD_SUCCESS, LOAD_ERROR, LOAD_EMPTY
}
