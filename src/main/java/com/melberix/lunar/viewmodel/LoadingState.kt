/*
 * Load results that tell local, cloud and network failures apart from a generic error.
 */
package com.melberix.lunar.viewmodel

enum class LoadingState {
    LOADING,
    SUCCESS,
    COMPLETE,
    EMPTY,
    ERROR,
    LOCAL_ERROR,
    CLOUD_ERROR,
    NETWORK_ERROR
}
