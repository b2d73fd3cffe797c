/*
 * Sorts a UUID reply by exact matches of its nullable code against 1, 80000007 and 80000008, and
 * bases equality and hashing on the code alone.
 */
package com.melberix.toolssdk.model.dsbridge.compat.audiostream

class SocketIOUUIDResponse {
    private val code: Int? = null
    fun getData(): SocketIOUUIDData? {
        return null
    }

    /**
     * Each check tests for one exact value, so at most one of the three is true, and a null code
     * makes all three false.
     */
    fun isSuccess() = code?.compareTo(1) == 0
    fun isIDLE() = code?.compareTo(80000007) == 0

    fun isServerBusy() = code?.compareTo(80000008) == 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SocketIOUUIDResponse) return false

        if (code != other.code) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code ?: 0
        // slot of the always-null data
        result = 31 * result
        return result
    }

    override fun toString(): String {
        return "SocketIOUUIDResponse(code=$code, data=null)"
    }
}
