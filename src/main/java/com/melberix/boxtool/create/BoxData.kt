/*
 * Status query payload; status picks the outcome, mapInfo holds the created map.
 */
package com.melberix.boxtool.create

import com.melberix.boxtool.NoProguard

data class BoxData(
    val status: Int?,
    val mapInfo: MapInfo?,
    val msg: String?
) : NoProguard
