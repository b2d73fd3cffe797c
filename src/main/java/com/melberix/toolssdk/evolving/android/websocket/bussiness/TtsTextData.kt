/*
 * Caches text and streamed audio chunks sentence by sentence for one session, so that audio for a
 * given sentence can be fetched again later. Text arrives first through appendText and waits in a
 * first-in-first-out queue. Each audio sentence takes its text either from its caller or by taking
 * the oldest queued text. Chunks go to the currently open sentence, and finishAudioSentence closes
 * it. Every public method synchronizes on the instance, so the shared lists and the current
 * sentence change together.
 */
package com.melberix.toolssdk.evolving.android.websocket.bussiness

import kotlin.random.Random

/**
 * 按句子缓存文本与音频流数据
 */
data class TtsTextData(
    val sessionId: String,
    val chatId: Int = Random.nextInt()
) {
    /**
     * Pending normalized texts, consumed from the front by pollNextText.
     */
    private val textList = mutableListOf<String>()
    private val audioSentences = mutableListOf<AudioSentence>()
    private var audioStreamFinished = false
    private var currentAudioSentence: AudioSentence? = null

    @Synchronized
    fun appendText(text: String) {
        val normalizedText = normalizeText(text) ?: return
        textList.add(normalizedText)
    }

    @Synchronized
    fun markAudioStreamStarted() {
        audioStreamFinished = false
    }

    @Synchronized
    fun markAudioStreamFinished() {
        audioStreamFinished = true
    }

    @Synchronized
    fun isAudioStreamFinished(): Boolean {
        // With no sentences, all() is true, so the flag alone decides; otherwise every sentence
        // must also be closed.
        return audioStreamFinished && audioSentences.all { it.finished }
    }

    @Synchronized
    fun startAudioSentence(bizType: Int?, text: String?): AudioCacheSummary {
        audioStreamFinished = false
        // A blank or null text falls back to the oldest queued text, which is removed from the
        // queue.
        val audioSentence = AudioSentence(
            bizType = bizType,
            text = normalizeText(text) ?: pollNextText()
        )
        // Any previously open sentence is replaced but stays unfinished, which keeps
        // isAudioStreamFinished false.
        currentAudioSentence = audioSentence
        audioSentences.add(audioSentence)
        return audioSentence.toSummary()
    }

    @Synchronized
    fun appendAudioChunk(
        bizType: Int?,
        serialNo: Int?,
        voiceData: String
    ): AudioCacheSummary? {
        // Blank data is dropped without opening a sentence.
        if (voiceData.isBlank()) {
            return null
        }
        // A chunk arriving with no open sentence opens one, using this chunk's bizType and the
        // next queued text.
        val audioSentence = currentAudioSentence ?: AudioSentence(
            bizType = bizType,
            text = pollNextText()
        ).also {
            currentAudioSentence = it
            audioSentences.add(it)
        }
        audioSentence.chunks.add(
            AudioChunk(
                serialNo = serialNo,
                voiceData = voiceData
            )
        )
        return audioSentence.toSummary()
    }

    @Synchronized
    fun finishAudioSentence(): AudioCacheSummary? {
        // Returns null when nothing is open, so a repeated call yields null.
        val audioSentence = currentAudioSentence ?: return null
        audioSentence.finished = true
        currentAudioSentence = null
        return audioSentence.toSummary()
    }

    @Synchronized
    fun getLastAudioChunks(): List<String> {
        // Searches newest first, so a sentence that is still streaming can be returned.
        val audioSentence = audioSentences.asReversed().firstOrNull { it.chunks.isNotEmpty() }
            ?: return emptyList()
        // Sorts only when every chunk has a serialNo: serials 3,1,2 become 1,2,3, but if any
        // serialNo is null, arrival order is kept.
        val orderedChunks = audioSentence.chunks.toList().let { chunks ->
            if (chunks.all { it.serialNo != null }) {
                chunks.sortedBy { it.serialNo ?: Int.MAX_VALUE }
            } else {
                chunks
            }
        }
        return orderedChunks.map { it.voiceData }
    }

    @Synchronized
    fun getLastFinishedAudioChunks(bizType: Int, text: String?): List<String> {
        val normalizedText = normalizeText(text)
        // Without a target text, returns the newest finished sentence of this bizType that has
        // chunks.
        if (normalizedText == null) {
            val audioSentence = audioSentences.asReversed().firstOrNull { sentence ->
                sentence.bizType == bizType && sentence.finished && sentence.chunks.isNotEmpty()
            } ?: return emptyList()
            return audioSentence.orderedVoiceData()
        }

        val finishedSentences = audioSentences.filter { sentence ->
            sentence.bizType == bizType && sentence.finished && sentence.chunks.isNotEmpty()
        }
        // With a target text, it joins the chunks of the matched run of sentences, in sentence
        // order.
        val matchedRange = findMatchedFinishedSentencesRange(finishedSentences, normalizedText) ?: return emptyList()
        return matchedRange.flatMap { index ->
            finishedSentences[index].orderedVoiceData()
        }
    }

    /**
     * 查找拼接后文本与目标文本完全一致的连续句子区间
     */
    private fun findMatchedFinishedSentencesRange(
        finishedSentences: List<AudioSentence>,
        targetText: String
    ): IntRange? {
        if (finishedSentences.isEmpty()) {
            return null
        }

        // Example: with texts "Hi" and "there" and the target "Hithere", start 0 builds "Hi" (2 <
        // 7), then "Hithere", which matches and gives 0..1. An overshoot or a mismatch breaks out
        // to the next start, so the earliest start wins.
        for (startIndex in finishedSentences.indices) {
            val textBuilder = StringBuilder()
            for (endIndex in startIndex until finishedSentences.size) {
                // Sentences without text add nothing to the joined text.
                normalizeText(finishedSentences[endIndex].text)?.let { textBuilder.append(it) }
                if (textBuilder.length < targetText.length) {
                    continue
                }
                val combinedText = textBuilder.toString()
                if (combinedText == targetText) {
                    return startIndex..endIndex
                }
                break
            }
        }
        return null
    }

    private fun pollNextText(): String? {
        return if (textList.isEmpty()) null else textList.removeAt(0)
    }

    private fun normalizeText(text: String?): String? {
        val trimmedText = text?.trim()
        // Whitespace-only input becomes null, which callers treat as having no text.
        return if (trimmedText.isNullOrEmpty()) null else trimmedText
    }

    /**
     * Snapshot of the sentence's chunk count and state at call time.
     */
    private fun AudioSentence.toSummary(): AudioCacheSummary {
        return AudioCacheSummary(
            bizType = bizType,
            chunkCount = chunks.size,
            finished = finished
        )
    }

    private fun AudioSentence.orderedVoiceData(): List<String> {
        val orderedChunks = chunks.toList().let { sentenceChunks ->
            if (sentenceChunks.all { it.serialNo != null }) {
                sentenceChunks.sortedBy { it.serialNo ?: Int.MAX_VALUE }
            } else {
                sentenceChunks
            }
        }
        return orderedChunks.map { it.voiceData }
    }

    data class AudioChunk(
        val serialNo: Int?,
        val voiceData: String
    )

    data class AudioCacheSummary(
        val bizType: Int?,
        val chunkCount: Int,
        val finished: Boolean
    )

    private data class AudioSentence(
        val bizType: Int?,
        val text: String? = null,
        val chunks: MutableList<AudioChunk> = mutableListOf(),
        var finished: Boolean = false
    )
}
