/*
 * Sorts a connect acknowledgement by its nullable code through two exact-match checks, and bases
 * equality and hashing on the code alone.
 */
package com.melberix.toolssdk.model.dsbridge.compat.audiostream

class SocketIOEventConnectACK {
    private val code: Int? = null

    /**
     * compareTo(...) == 0 is an exact match, and a null code makes this check and timesLimit()
     * both false.
     */
    fun isSuccess() = code?.compareTo(1) == 0

    /**
     *  Code 80000006: connection count limit.
     */
    fun timesLimit() = code?.compareTo(80000006) == 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SocketIOEventConnectACK) return false

        if (code != other.code) return false

        return true
    }

    override fun hashCode(): Int {
        // the always-null data adds a factor of 31
        return 31 * (code ?: 0)
    }

    override fun toString(): String {
        return "SocketIOEventConnectACK(code=$code, data=null)"
    }
}
