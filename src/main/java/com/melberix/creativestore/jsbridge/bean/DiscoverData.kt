/*
 * Holds optional local names, which default to null when none are given.
 */
package com.melberix.creativestore.jsbridge.bean

data class DiscoverData(val localNames: Array<String>? = null)
