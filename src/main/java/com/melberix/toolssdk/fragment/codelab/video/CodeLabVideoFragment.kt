/*
 * Plays one code-lab video whose data arrives as a serialized fragment argument, and records
 * whether that video counts as finished. getInstance stores the data under the "data" key,
 * initData reads it back, and onViewCreated passes its url to the player. Natural playback end and
 * a tap on the complete button both mark the video completed, but only the tap notifies the
 * listener set through setPlayCompleteListener.
 */
package com.melberix.toolssdk.fragment.codelab.video

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.melberix.toolssdk.R
import com.melberix.toolssdk.model.dsbridge.codelab.CodeLabVideoData
import com.melberix.toolssdk.utils.ExtLog

class CodeLabVideoFragment : CTVideoPlayerFragment() {

    private var videoData: CodeLabVideoData? = null
    private var clickComplete = false
    private var completeContainer: ViewGroup? = null
    private var videoListener: ((isComplete: Boolean, isClick: Boolean) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setItemAndPrepare(videoData?.url)
    }

    override fun initData() {
        super.initData()
        try {
            // The safe cast yields null for a value of another type, and a thrown RuntimeException
            // is logged, so in both cases videoData stays null and the player receives a null url.
            videoData = arguments?.getSerializable("data") as? CodeLabVideoData
        } catch (e: RuntimeException) {
            ExtLog.dPlayer("\u6570\u636e\u83b7\u53d6\u5f02\u5e38:$e")
        }
    }

    override fun initView() {
        super.initView()
        view?.findViewById<Button>(R.id.button_complete)?.let {
            // Missing data counts as not final, so the second label is shown.
            it.text = if (videoData?.isFinal == true) "\u5b8c\u6210\u5b66\u4e60" else "\u7ee7\u7eed\u5b66\u4e60"
            it.setOnClickListener {
                playCompleteCallWeb(true, true)
            }
        }
        completeContainer = view?.findViewById(R.id.play_complete_container)
        // Seeking stays enabled when there is no data or enableSeek is missing.
        enableSeekBar(videoData?.enableSeek ?: true)
    }

    override fun viewListener() {
        super.viewListener()
        val btnAgain = view?.findViewById<Button>(R.id.button_again)
        btnAgain?.setOnClickListener { replay() }
    }

    override fun showCompleteTips(show: Boolean) {
        super.showCompleteTips(show)
        // completeContainer is null until initView runs, so earlier calls only reach the
        // superclass.
        completeContainer?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun playCompleteEnd() {
        super.playCompleteEnd()
        // A natural end passes isClick false, so completion is recorded but the listener is not
        // invoked.
        playCompleteCallWeb(true, false)
    }

    fun setPlayCompleteListener(listener: (isComplete: Boolean, isClick: Boolean) -> Unit) {
        videoListener = listener
    }

    private var videoCompleted = false

    /**
     * Every call sets videoCompleted, while the listener runs only for clicks, so from the button
     * it always receives (true, true).
     */
    private fun playCompleteCallWeb(isComplete: Boolean, isClick: Boolean) {
        videoCompleted = true
        if (isClick) {
            clickComplete = true
        }
        if (isClick) {
            videoListener?.invoke(isComplete, isClick)
            ExtLog.dPlayer("点击完成,通知前端")
        }
    }

    /**
     * Becomes true after playback end or a button tap, and nothing in this class resets it, so
     * replay keeps it true.
     */
    fun isPlayFinish() = videoCompleted

    override fun destroy() {
        super.destroy()
    }

    companion object {
        fun getInstance(data: CodeLabVideoData): CodeLabVideoFragment {
            val fragment = CodeLabVideoFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("data", data)
            }
            return fragment
        }
    }
}
