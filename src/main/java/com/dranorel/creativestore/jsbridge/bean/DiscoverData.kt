/*
 * Discovery filter of local names, null by default; equality compares the array by reference.
 */
package com.dranorel.creativestore.jsbridge.bean

data class DiscoverData(val localNames: Array<String>? = null)
