/*
 * Plays short audio clips from the app's assets by tag, through one process-wide instance obtained
 * from getInstance. bind must be called with a Context before play does anything. play looks the
 * tag up in audioMap, tears down any previous MediaPlayer with stop, then prepares a new one
 * asynchronously and starts it once it is prepared. mediaPlayer and currentPlayingTag are shared
 * state that play, stop and the player's listeners all reset.
 */
package com.melberix.toolssdk.evolving.android.fullemoji.audio

import android.content.Context
import android.media.MediaPlayer
import java.lang.ref.WeakReference

class EmojiAudioPlayer private constructor() {

    // 使用弱引用存储 Context，避免内存泄漏
    private var contextRef: WeakReference<Context>? = null
    private var mediaPlayer: MediaPlayer? = null
    
    // 音频映射表（标签 -> assets 中的文件名）
    private val audioMap = mutableMapOf<String, String>()
    
    // 当前播放的标签ID
    private var currentPlayingTag: String? = null

    init {
        // 初始化静态映射
        registerAudio("angry", "angry_audio.MP3")
    }

    fun registerAudio(tag: String, fileName: String) {
        // Registering a tag again overwrites its earlier file name.
        audioMap[tag] = fileName
    }

    fun bind(context: Context) {
        this.contextRef = WeakReference(context.applicationContext)
    }

    fun play(tag: String?) {
        if (tag == null) return
        val fileName = audioMap[tag] ?: return
        
        val context = contextRef?.get() ?: return

        // 如果正在播放且tag相同，直接返回，不重复播放
        if (currentPlayingTag == tag && mediaPlayer?.isPlaying == true) {
            return
        }

        // Releases the previous player first, so only one clip sounds at a time.
        stop()

        try {
            val afd = context.assets.openFd("fullemoji/audio/$fileName")
            mediaPlayer = MediaPlayer().apply {
                setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                afd.close()
                
                setOnPreparedListener {
                    start()
                }
                
                setOnCompletionListener {
                    currentPlayingTag = null
                }
                
                setOnErrorListener { _, _, _ ->
                    currentPlayingTag = null
                    true
                }
                
                prepareAsync()
            }
            // While the new player is still preparing, isPlaying is false, so a second play with
            // the same tag restarts the clip.
            currentPlayingTag = tag
        } catch (e: Exception) {
            e.printStackTrace()
            currentPlayingTag = null
        }
    }

    fun stop() {
        try {
            mediaPlayer?.apply {
                if (isPlaying) {
                    stop()
                }
                reset()
                release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mediaPlayer = null
        currentPlayingTag = null
    }

    companion object {
        @Volatile
        private var instance: EmojiAudioPlayer? = null

        fun getInstance(): EmojiAudioPlayer {
            return instance ?: synchronized(this) {
                instance ?: EmojiAudioPlayer().also { instance = it }
            }
        }
    }
}
