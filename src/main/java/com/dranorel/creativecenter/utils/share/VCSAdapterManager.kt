/*
 * Holds two adapter slots that are always null and a check that always returns false.
 */
package com.dranorel.creativecenter.utils.share

object VCSAdapterManager {
    val mVersionAdapter: IVersionAdapter? = null

    val mShareAdapter: IShareAdapter? = null

    fun needShow(version: Int): Boolean {
        return false
    }
}
