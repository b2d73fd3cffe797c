/*
 * Response model carrying a single canAccess flag, marked with NoProguard.
 */
package com.melberix.lunar.photocoding

import com.melberix.lunar.bean.NoProguard

data class CanAccessPhotoCoding(
    val canAccess: Boolean
) : NoProguard
