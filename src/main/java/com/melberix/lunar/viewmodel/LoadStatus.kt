/*
 * Loading-indicator states that CourseLiveVM posts through loadingStatus.
 */
package com.melberix.lunar.viewmodel

enum class LoadStatus {
    SHOW,
    HIDE,
    ERROR,
}
