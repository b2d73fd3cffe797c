/*
 * Create response payload; its requestId keys every later status query.
 */
package com.melberix.boxtool.create

import com.melberix.boxtool.NoProguard

data class CreateData(
    val requestId: String?
) : NoProguard
