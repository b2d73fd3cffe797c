/*
 * Carries a work's share URL, which defaults to an empty string.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

data class WorkShare(@SerializedName("shareUrl") val shareUrl: String = "")
