/*
 * Runs an AI chat practice screen with a hold-to-speak button, a collapsible chat history list, a
 * button that jumps to the latest message and a background video. Recording results go from
 * AIAudioRecorderHelper through the listener to the public callbacks, which the host sets. The
 * host then pushes chat items back through setData, updateData and removeData. isShowHistoryChat
 * is toggled by the history button and decides whether a new recording clears the list first. The
 * scroll listener and hideFastPosition share totalDy and lastShowFastPositioning to show or hide
 * the jump button, and the video player is released on detach or when the activity is destroyed.
 */
package com.melberix.lunar.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.AudioInfo
import cn.melberix.cv.imview.helper.listener.AudioRecorderListener
import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.core.player.CmVideoViewCore
import cn.melberix.mediaplayer.listener.OnVideoPlayListener
import com.melberix.cmlog.CMLog
import com.melberix.lunar.MainApplication
import com.melberix.lunar.R
import com.melberix.lunar.adapter.AIChatAdapter
import com.melberix.lunar.bean.AIChatHistoryResponse
import com.melberix.lunar.util.AIAudioRecorderHelper
import com.melberix.lunar.util.click
import com.melberix.shapeableui.shape.CvShapeTextView
import java.io.File
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
class AIChatPracticeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var backCallback: (() -> Unit)? = null
    var toastCallback: ((String) -> Unit)? = null
    /**
     * The Boolean tells the receiver whether the history panel was expanded when the recording
     * finished.
     */
    var recordSuccessCallback: ((AudioInfo, isHistory: Boolean) -> Unit)? = null
    var clickHistoryChatCallback: ((expand: Boolean) -> Unit)? = null
    /**
     * The Boolean that this callback returns is ignored by permissionInterceptor.
     */
    var permissionCallback: (() -> Boolean)? = null

    private var audioRecorderHelper: AIAudioRecorderHelper? = null
    private var chatAdapter: AIChatAdapter? = null
    /**
     * This starts false, so until the history button is pressed, every successful recording clears
     * the list before it is reported.
     */
    private var isShowHistoryChat = false
    /**
     * This is the list height captured after the first layout pass. onScrolled uses it when the
     * live height reads zero.
     */
    private var recyclerviewHeight = 0
    /**
     * This sums only upward scroll distance in pixels. It is compared against the list height to
     * decide when the jump button appears.
     */
    private var totalDy = 0
    /**
     * This caches the last visibility decision so the jump button's visibility is only written
     * when the decision flips.
     */
    private var lastShowFastPositioning = false
    /**
     * This releases the video player when the hosting activity is destroyed, even if the view is
     * never detached first.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            release()
        }
    }

    init {
        View.inflate(context, com.melberix.lunarb2c.R.layout.view_ai_chat_practice, this)

        //初始化录音按钮监听
        val mAudioRecorder = findViewById<CvShapeTextView>(R.id.stv_hold_down_speak)
        initAudioView(mAudioRecorder)

        //初始化历史聊天记录
        initChatRecyclerView()

        findViewById<ImageView?>(R.id.iv_back)?.click { backCallback?.invoke() }
        //历史对话展开/收起按钮
        findViewById<CvShapeTextView?>(R.id.stv_history_chats)?.apply {
            click {
                // Toggling the panel resets the scroll counter and hides the jump button, so a
                // stale button does not survive the panel change.
                hideFastPosition(this@AIChatPracticeView.findViewById<ImageView>(R.id.iv_fast_positioning))
                isShowHistoryChat = !isShowHistoryChat
                clickHistoryChatCallback?.invoke(isShowHistoryChat)
            }
        }?.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    updateColor(view, com.melberix.lunarb2c.R.color.main_color_292e35)
                }

                MotionEvent.ACTION_UP -> {
                    updateColor(view, com.melberix.lunarb2c.R.color.translucents)
                }
            }
            // Whatever this layout's own onTouchEvent returns decides whether the button's own
            // touch handling, including its click, still runs after the colour change.
            super.onTouchEvent(event)
        }

        //快速历史对话按钮
        findViewById<ImageView?>(R.id.iv_fast_positioning)?.run {
            click {
                hideFastPosition(this)
                scrollToBottom()
            }
        }

        //视频播放器
        initVideoView()

        (context as? ComponentActivity)?.lifecycle?.addObserver(lifecycleObserver)
    }

    /**
     * A value of -1 skips resource lookup and is applied as a raw colour int. Only CvShapeTextView
     * instances are recoloured; other views are left unchanged.
     */
    private fun updateColor(view: View, @ColorRes colorInt: Int) {
        val color =
            if (colorInt != -1) ContextCompat.getColor(MainApplication.get(), colorInt) else colorInt
        if (view is CvShapeTextView) {
            view.shapeBuilder?.setShapeSolidColor(color)?.into(view)
        }
    }

    private fun initAudioView(audioView: TextView) {
        // The lambda that stops CvIMManager audio is handed to the helper, which decides when to
        // call it.
        audioRecorderHelper =
            AIAudioRecorderHelper(this, audioView) { CvIMManager.stopAudio() }
        audioRecorderHelper?.setAudioRecorderListener(object : AudioRecorderListener {
            override fun recordSuccess(file: File, timeLength: Long, type: String) {
                // With history collapsed, the previous exchange is wiped so the list shows only
                // the new turn.
                if (!isShowHistoryChat) clearData()
                // The duration is capped at 60 000 ms, so a 75 000 ms recording is reported as 60
                // 000. This also keeps the toInt conversion in range.
                val maxTimeLength = timeLength.coerceAtMost(60 * 1000L)
                recordSuccessCallback?.invoke(
                    AudioInfo(file.absolutePath, maxTimeLength.toInt(), type),
                    isShowHistoryChat
                )
            }

            override fun recordShortTime() {
                toastCallback?.invoke("说话时间太短")
            }

            override fun recordError(e: String) {
                toastCallback?.invoke("录制失败，请重试")
            }

            override fun permissionInterceptor() {
                permissionCallback?.invoke()
            }

            override fun canNotRecord() {
                toastCallback?.invoke("来电/通话时，不允许使用录音功能")
            }
        })
    }

    private fun initChatRecyclerView() {
        chatAdapter = AIChatAdapter(arrayListOf())
        val ivFastPositioning = findViewById<ImageView?>(R.id.iv_fast_positioning)
        findViewById<RecyclerView?>(R.id.rv_history_chat)?.apply {
            adapter = chatAdapter
            layoutManager =
                object : LinearLayoutManager(context) {
                    // Exceptions thrown while collecting prefetch positions are logged and
                    // swallowed instead of crashing the list during scroll prefetch.
                    override fun collectAdjacentPrefetchPositions(
                        dx: Int,
                        dy: Int,
                        state: RecyclerView.State,
                        layoutPrefetchRegistry: RecyclerView.LayoutManager.LayoutPrefetchRegistry
                    ) {
                        try {
                            super.collectAdjacentPrefetchPositions(
                                dx,
                                dy,
                                state,
                                layoutPrefetchRegistry
                            )
                        } catch (e: Exception) {
                            CMLog.createCustomLog().addIndex("error", e.message ?: "未知")
                                .commitLog("AIPracticeView#collectAdjacentPrefetchPositions")
                        }
                    }
                }.apply {
                    scrollToPositionWithOffset((adapter?.itemCount ?: 0) - 1, Int.MIN_VALUE)
                    // stackFromEnd lays items out from the bottom, so a short conversation sits
                    // against the bottom edge like a chat.
                    stackFromEnd = true
                }
            // With no item animator, notifyItemChanged from updateData redraws the row without a
            // change animation.
            itemAnimator = null
            setHasFixedSize(true)

            // The height is read in a posted runnable, after layout has produced a real size.
            post {
                runCatching {
                    recyclerviewHeight = this.height
                }
            }

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Once scrolling settles on the last item, the counter is reset and the button
                    // is hidden.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                    // Once scrolling settles on the last item, the counter is reset and the button
                    // is hidden.
                    if (isShowingBottomItem()) {
                        hideFastPosition(ivFastPositioning)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Only upward movement (negative dy) is added, and scrolling back down does
                    // not subtract. For example, with an 800 px list, three upward scrolls of 300
                    // px give a totalDy of 900, which is greater than 800, so the button shows.
                    if (dy < 0) totalDy -= dy
                    val total = when {
                        // The live height is preferred. If both the live height and the cached
                        // height are zero, the method returns without changing the button.
                        recyclerView.height > 0 -> recyclerView.height
                        recyclerviewHeight > 0 -> recyclerviewHeight
                        else -> return
                    }
                    val shouldShowFastPositioning = total < abs(totalDy)
                    if (shouldShowFastPositioning != lastShowFastPositioning) {
                        lastShowFastPositioning = shouldShowFastPositioning
                        ivFastPositioning?.visibility =
                            if (shouldShowFastPositioning) View.VISIBLE else View.GONE
                    }
                }
            })
        }
    }

    /**
     * All three pieces of shared scroll state are reset together, so the next upward scroll is
     * measured from zero.
     */
    private fun hideFastPosition(fastPositioningView: View?) {
        totalDy = 0
        fastPositioningView?.visibility = View.GONE
        lastShowFastPositioning = false
    }

    private fun initVideoView() {
        val vvAiChat = findViewById<CMVideoView?>(R.id.vv_ai_chat) ?: return
        runCatching {
            // isIJK tracks which player core is active. It starts false, so the first error
            // switches to IJK.
            var isIJK = false
            var retryCount = 0
            vvAiChat.setOnVideoPlayerListener(object : OnVideoPlayListener {
                override fun onComplete() = Unit

                override fun onInfo(what: Int, extra: Int) = Unit

                override fun onPlayError(message: String?, code: Int) {
                    // At most two retries alternate the cores: the first error switches to IJK,
                    // the second back to EXO, and a third error is only logged.
                    if (retryCount < 2) {
                        retryCount++
                        if (isIJK) {
                            vvAiChat.refreshPlayerFactory(CmVideoViewCore.EXO)
                        } else {
                            vvAiChat.refreshPlayerFactory(CmVideoViewCore.IJK)
                        }
                        isIJK = !isIJK
                        vvAiChat.replay(true)
                        CMLog.createCustomLog().addIndex("code", code.toString())
                            .addIndex("retryCount", retryCount.toString())
                            .addIndex("isIJK", isIJK.toString())
                            .addIndex("from", "AIChatViewModel#onPlayError")
                            .commitLogAndException("AI聊天对话", "背景视频播放失败")
                    } else {
                        CMLog.createCustomLog().addIndex("code", code.toString())
                            .addIndex("from", "AIChatViewModel#onPlayError")
                            .commitLogAndException("AI聊天对话", "背景视频播放失败，取消重试")
                    }
                }
            })
            // The listener is attached before the source is set and playback starts, so early
            // playback errors already reach the retry logic.
            vvAiChat.setUrl("https://cdn.example/607/1753445851880shubanAE.mp4")
            vvAiChat.start()
        }
    }

    fun setInterceptRecordCallback(canRecord: () -> Boolean) {
        audioRecorderHelper?.setInterceptRecordCallback(canRecord)
    }

    /**
     * The whole list is replaced and the view jumps to the end without animation.
     */
    fun setData(list: List<AIChatHistoryResponse.AIChatItem>) {
        chatAdapter?.setList(list)
        scrollToBottom(false)
    }

    fun clearData() {
        // The adapter's backing list is cleared in place, followed by a full refresh.
        chatAdapter?.data?.clear()
        chatAdapter?.notifyDataSetChanged()
    }

    fun updateData(item: AIChatHistoryResponse.AIChatItem) {
        // Matching uses indexOf, so it depends on how AIChatItem defines equality. An equal item
        // is refreshed in place, and an unknown one is appended and scrolled into view.
        val position = chatAdapter?.data?.indexOf(item) ?: -1
        if (position != -1) {
            chatAdapter?.notifyItemChanged(position)
        } else {
            chatAdapter?.addData(item)
            scrollToBottom()
        }
    }

    fun removeData(item: AIChatHistoryResponse.AIChatItem) {
        // Nothing happens if the adapter is missing or the item is not found.
        chatAdapter?.data?.indexOf(item)?.let {
            if (it != -1) {
                chatAdapter?.data?.removeAt(it)
                chatAdapter?.notifyItemRemoved(it)
            }
        }
    }

    fun isShowingBottomItem(): Boolean {
        // An empty or absent list counts as already showing the bottom. If the layout manager
        // cannot be found, lastPosition is null and the result is false.
        if (chatAdapter == null || chatAdapter?.itemCount == 0) return true
        val layoutManager =
            findViewById<RecyclerView?>(R.id.rv_history_chat)?.layoutManager as? LinearLayoutManager
        val lastPosition = layoutManager?.findLastVisibleItemPosition()
        return lastPosition == chatAdapter!!.itemCount - 1
    }

    private fun scrollToBottom(isSmooth: Boolean = true) {
        if (chatAdapter == null || chatAdapter?.itemCount == 0) return
        val rvChat = findViewById<RecyclerView?>(R.id.rv_history_chat) ?: return
        val lastVisibleItem =
            (rvChat.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        // offsetCount is how many items lie past the last visible one. With 50 items and position
        // 25 visible, the offset is 25, which is more than 20, so the view jumps. At position 40
        // the offset is 10, so it scrolls smoothly.
        val offsetCount = chatAdapter!!.itemCount - lastVisibleItem
        if (!isSmooth) {
            rvChat.scrollToPosition(chatAdapter!!.itemCount - 1)
        } else if (offsetCount > 20) {
            rvChat.scrollToPosition(chatAdapter!!.itemCount - 1)
        } else {
            rvChat.smoothScrollToPosition(chatAdapter!!.itemCount - 1)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? ComponentActivity)?.lifecycle?.addObserver(lifecycleObserver)
    }

    override fun onDetachedFromWindow() {
        // The player is released before the observer is dropped, so detaching never leaves it
        // running.
        release()
        (context as? ComponentActivity)?.lifecycle?.removeObserver(lifecycleObserver)
        super.onDetachedFromWindow()
    }

    /**
     * This can run from both onDetachedFromWindow and the onDestroy observer, so it may be called
     * more than once.
     */
    fun release() {
        findViewById<CMVideoView?>(R.id.vv_ai_chat)?.release()
    }
}
