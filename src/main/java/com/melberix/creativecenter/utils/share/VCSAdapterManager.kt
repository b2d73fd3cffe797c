/*
 * Singleton whose two adapter properties are null and whose needShow returns false for every
 * value.
 */
package com.melberix.creativecenter.utils.share

/**
 * VCS adapter manager
 */
object VCSAdapterManager {

    val mVersionAdapter: IVersionAdapter? = null

    val mShareAdapter: IShareAdapter? = null

    fun needShow(value: Int): Boolean {
        return false
    }
}
