package com.dranorel.creativecenter.utils.share

/**
 * Both getters always return null, so callers must handle absence.
 */
object VCSAdapterManager {
    fun getMVersionAdapter(): IVersionAdapter? {
        return null
    }

    fun getMShareAdapter(): IShareAdapter? {
        return null
    }

    /**
     * Always false, whatever version is passed.
     */
    fun needShow(version: Int): Boolean {
        return false
    }
}
