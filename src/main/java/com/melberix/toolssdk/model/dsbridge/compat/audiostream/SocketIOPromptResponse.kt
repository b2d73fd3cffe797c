/*
 * Holds a prompt reply's code, complete_id and prompt_id, compares and hashes on those three, and
 * has a data accessor typed as SocketIOPromptData.
 */
package com.melberix.toolssdk.model.dsbridge.compat.audiostream

class SocketIOPromptResponse {
    private val code: Int? = null
    private val complete_id: Int? = null
    fun getData(): SocketIOPromptData? {
        return null
    }

    private val prompt_id: Int? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SocketIOPromptResponse) return false

        if (code != other.code) return false
        if (complete_id != other.complete_id) return false
        if (prompt_id != other.prompt_id) return false

        return true
    }

    /**
     * Fields fold in declaration order, with data between complete_id and prompt_id. For example,
     * code 1, complete_id 2 and prompt_id 3 give 33, then 1023, then 31713+3=31716.
     */
    override fun hashCode(): Int {
        var result = code ?: 0
        result = 31 * result + (complete_id ?: 0)
        // slot of the always-null data
        result = 31 * result
        result = 31 * result + (prompt_id ?: 0)
        return result
    }

    override fun toString(): String {
        return "SocketIOPromptResponse(code=$code, complete_id=$complete_id, data=null, prompt_id=$prompt_id)"
    }
}
