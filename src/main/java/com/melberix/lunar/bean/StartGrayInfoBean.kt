/*
 * Holds one optional StartGrayInfo, defaulting to null, and implements NoProguard.
 */
package com.melberix.lunar.bean

data class StartGrayInfoBean(val grayInfo: StartGrayInfo? = null) : NoProguard
