/*
 * Plays raw sound resources through a one-stream SoundPool and follows a lifecycle. play loads
 * each resource once, stores its sound id in the shared soundIds map, and plays either when
 * loading completes or at once on a cache hit. The lifecycle callbacks pause, resume and unload
 * using the last stream and sound ids that play recorded.
 */
package com.melberix.lunar.util

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.melberix.lunar.MainApplication

class SoundPoolManager private constructor() : LifecycleObserver {

    private val mSoundPool = createSoundPool()


    /**
     * -1 marks that no sound has been loaded or no stream started yet; the lifecycle callbacks
     * skip their work while it holds.
     */
    private var mSoundId = -1
    private var mCurrentStreamId = -1

    /**
     * Kept so unload can remove the matching soundIds entry.
     */
    private var mRawId = -1

    private fun createSoundPool(): SoundPool {
        val audioAttributes = AudioAttributes.Builder().apply {
            setLegacyStreamType(AudioManager.STREAM_MUSIC)
        }.build()
        return SoundPool.Builder().setMaxStreams(1).setAudioAttributes(audioAttributes).build()
    }

    fun play(rawId: Int) {
        mRawId = rawId
        if (!soundIds.containsKey(rawId)) {
            mSoundId = mSoundPool.load(MainApplication.get(), rawId, 1)
            soundIds[rawId] = mSoundId
            // Set after load(); it plays the sound that has just finished loading, if loading
            // succeeded.
            mSoundPool.setOnLoadCompleteListener { SoundPool, soundId, status ->
                if (status == 0) mCurrentStreamId = mSoundPool.play(soundId, 0.1f, 0.1f, -1, 0, 1f) // loop: -1循环播放，0不循环播放
            }

        } else {
            mSoundId = soundIds[rawId]!!
            mCurrentStreamId = mSoundPool.play(mSoundId, 0.1f, 0.1f, 1, 0, 1f) // loop: -1循环播放，0不循环播放
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        if (mCurrentStreamId != -1) mSoundPool.pause(mCurrentStreamId)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (mCurrentStreamId != -1) mSoundPool.resume(mCurrentStreamId)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun unload() {
        // Only the most recently played sound is unloaded; other loaded entries stay in soundIds.
        if (mSoundId != -1 && mRawId != -1) {
            mSoundPool.unload(mSoundId)
            soundIds.remove(mRawId)
        }
    }


    companion object {

        /**
         * Maps a raw resource id to its SoundPool sound id, so repeated play calls skip loading.
         */
        private val soundIds = HashMap<Int, Int>()

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SoundPoolManager()
        }
    }

}
