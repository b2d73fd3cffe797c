/*
 * Extends the feature tags with a hard_ group and an audio-recording tag, each paired with level
 * helpers in the same forwarding style.
 */
package com.melberix.toolssdk.evolving.android.util.log

open class CTLogFeat2 : CTLogFeat1() {
    /**
     * This prefix is joined to each group tag, so fullEmoji reads hard_full_emoji.
     */
    val category1 = "hard_"

    val fullEmoji = "${category1}full_emoji"
    val aiChat = "${category1}ai_chat"
    val keyword = "${category1}keywords"

    companion object {
        /**
         * Kept in the companion without the prefix, so its tag is plain record_audio and is shared
         * across instances.
         */
        internal val recordAudio = "record_audio"
    }

    fun vFullEmoji(message: String) {
        ctVF(fullEmoji, message)
    }

    fun dFullEmoji(message: String) {
        ctDF(fullEmoji, message)
    }

    fun iFullEmoji(message: String) {
        ctIF(fullEmoji, message)
    }

    fun vAIChat(message: String) {
        ctVF(aiChat, message)
    }

    fun dAIChat(message: String) {
        ctDF(aiChat, message)
    }

    fun iAIChat(message: String) {
        ctIF(aiChat, message)
    }

    /**
     * Sends both lines unconditionally, even when the debug message is empty.
     */
    fun idAIChat(iMessage: String, dMessage: String) {
        ctIF(aiChat, iMessage)
        ctDF(aiChat, dMessage)
    }

    fun wAIChat(message: String, e: Throwable? = null) {
        ctWF(aiChat, message, e)
    }

    fun vKeyword(message: String) {
        ctVF(keyword, message)
    }

    fun iKeyword(message: String) {
        ctIF(keyword, message)
    }

    fun vRecordAudio(message: String) {
        ctVF(recordAudio, message)
    }

    fun iRecordAudio(message: String) {
        ctIF(recordAudio, message)
    }
}
