/*
 * Models a reply whose only content is a nullable code: success means code 1, and equals, hashCode
 * and toString all rest on that code.
 */
package com.melberix.toolssdk.model.dsbridge.compat.audiostream

internal class SocketIOEventCommonResponse {
    val code: Int? = null

    /**
     * A null code yields false.
     */
    fun isSuccess() = code?.compareTo(1) == 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SocketIOEventCommonResponse) return false

        if (code != other.code) return false

        return true
    }

    override fun hashCode(): Int {
        // Code 1 gives 31, and both null and 0 give 0, even though equals tells those two apart.
        var result = code ?: 0
        // slot of the always-null data
        result = 31 * result
        return result
    }

    override fun toString(): String {
        return "SocketIOEventCommonResponse(code=$code, data=null)"
    }
}
