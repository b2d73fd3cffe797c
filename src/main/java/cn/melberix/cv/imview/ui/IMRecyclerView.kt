/*
 * A chat message list that builds its own IMAdapter and LinearLayoutManager during construction
 * and passes the adapter's item events on to the public callback properties. Callers change
 * content through addData, removeData, setDataList, updateData and clearData, and the query
 * methods read positions from the layout manager to decide about loading more or scrolling. A
 * global layout listener is added on attach and removed on detach. After each layout it turns
 * stackFromEnd on when content overflows the view and off when it fits. The last message reported
 * as playing is kept so that stopAudioAnimator can stop it without an argument.
 */
package cn.melberix.cv.imview.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.msg.AudioMessage
import cn.melberix.cv.imview.listener.IMAudioPlayCallback
import cn.melberix.cv.imview.ui.adapter.IMAdapter
import cn.melberix.cv.imview.util.Tracker
import cn.melberix.cv.imview.util.TrackerEvent
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class IMRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Assigned once in initAdapter. Every public method reaches it through a null-safe let, so
     * while it is null they do nothing or return their default.
     */
    private var adapter: IMAdapter? = null

    /** 点击重连 */
    var reconnectCallback: (() -> Unit)? = null

    /** 重新发送 */
    var resendCallback: ((Message) -> Unit)? = null

    var audioPlayCallback: IMAudioPlayCallback? = null
    var audioConvertTxtClickCallback: ((txtMessage: AudioMessage) -> Unit)? = null

    /**
     * Set on every playback start reported by the adapter, and read when stopAudioAnimator is
     * called without a message.
     */
    private var playingMessage: AudioMessage? = null

    /**
     * Assigned in init after initAdapter, so the layout manager exists before onAttachedToWindow
     * registers the listener.
     */
    private lateinit var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    init {
        initAdapter()
        OverScrollDecoratorHelper.setUpOverScroll(this, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        // For example, a scroll range of 1500 against an extent of 1000 overflows, so items are
        // stacked from the bottom; a range of 800 fits and keeps them at the top. The cast assumes
        // the LinearLayoutManager set in initAdapter.
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val canScrollVertically = computeVerticalScrollRange() > computeVerticalScrollExtent()
            val layoutManager = layoutManager as LinearLayoutManager
            if (canScrollVertically) {
                if (!layoutManager.stackFromEnd) {
                    layoutManager.stackFromEnd = true
                }
            } else {
                if (layoutManager.stackFromEnd) {
                    layoutManager.stackFromEnd = false
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDetachedFromWindow() {
        // Removed before super so the same listener instance added on attach is released.
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDetachedFromWindow()
    }

    private fun initAdapter() {
        // The lambdas read the callback properties each time they run, so callbacks assigned after
        // construction still take effect.
        this.adapter = IMAdapter(ArrayList(), {
            resendCallback?.invoke(it)
        }, {
            reconnectCallback?.invoke()
        }, {
            this.audioConvertTxtClickCallback?.invoke(it)
        }, object : IMAudioPlayCallback {
            override fun onStart(message: AudioMessage) {
                audioPlayCallback?.onStart(message)
                playingMessage = message
            }

            override fun onStop() {
                audioPlayCallback?.onStop()
            }
        })

        // 预取时的异常只上报，不抛出
        val layoutManager = object : LinearLayoutManager(context) {
            // Exceptions from the base prefetch are caught and reported to Tracker with their
            // message, or a fallback text, instead of being thrown.
            override fun collectAdjacentPrefetchPositions(velocityX: Int, velocityY: Int, state: RecyclerView.State?, layoutPrefetchRegistry: RecyclerView.LayoutManager.LayoutPrefetchRegistry) {
                try {
                    super.collectAdjacentPrefetchPositions(velocityX, velocityY, state, layoutPrefetchRegistry)
                } catch (e: Exception) {
                    Tracker.track(TrackerEvent.Error) {
                        this["error"] = e.message ?: "未知"
                    }
                }
            }
        }
        layoutManager.scrollToPositionWithOffset((adapter?.itemCount ?: 0) - 1, Int.MIN_VALUE)
        this.layoutManager = layoutManager
        setHasFixedSize(true)


        val animator = DefaultItemAnimator()
        // A one-millisecond change duration makes change animations, such as those after
        // updateData, practically instant.
        animator.changeDuration = 1
        this.itemAnimator = animator

        this.setAdapter(adapter)
    }

    /**
     * 添加数据
     * @param position 小于 0 代表尾部添加
     */
    fun addData(item: Message, position: Int = -1, scroll: Boolean = true) {
        adapter?.let {
            // An out-of-range index is appended. For example, with 5 items, position 9 appends,
            // while position 5 is passed to the indexed insert.
            if (position < 0 || position > it.data.size) {
                it.addData(item)
            } else {
                it.addData(position, item)
            }
            if (scroll) {
                scrollToBottom()
            }
        }
    }

    /**
     * 删除数据
     */
    fun removeData(item: Message) {
        adapter?.remove(item)
    }

    /**
     * 设置数据，执行初始化一次即可
     */
    fun setDataList(items: List<Message>) {
        adapter?.let {
            it.setList(items)
            // Jumps without animation to the last item of the new list.
            scrollToPosition(it.itemCount - 1)
        }
    }

    /**
     * 更新某个item的数据
     */
    fun updateData(message: Message) {
        adapter?.let { it.updateData(message) { scrollToBottom() } }
    }

    /**
     * 清空数据
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clearData() {
        adapter?.let {
            val data = it.data
            // The list is emptied in place, and a full refresh is sent only when something was
            // removed.
            if (data.size > 0) {
                data.clear()
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 获取默认第一条数据, TimeMessage 会转化成第二条数据
     */
    fun getFirstIMItem(): Message? {
        adapter?.let {
            if (it.itemCount == 0) {
                return null
            }
            val firstData = it.getItemOrNull(0)
            if (firstData != null) {
                // With [TIME, text] this returns the text at index 1, with [text, TIME] it returns
                // index 0, and a null first item also falls back to index 1.
                if (firstData.type != MessageType.TIME) {
                    return firstData
                }
            }
            return it.getItemOrNull(1)
        }
        return null
    }

    /**
     * 顶部是否需要请求新数据
     */
    fun topNeedGetMore(): Boolean {
        adapter?.let {
            if (it.itemCount == 0) {
                return true
            }
            val layoutManager = layoutManager as LinearLayoutManager
            // More is needed when the top item is fully visible or the list is empty.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                return true
            }
        }
        return false
    }

    /**
     * 是否完整显示了底部 IM 消息
     */
    fun isCompleteShowBottomIMMessage(): Boolean {
        adapter?.let { adapter ->
            if (adapter.itemCount == 0) {
                return true
            }
            val layoutManager = layoutManager as LinearLayoutManager
            val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
            // For example, with 10 items where the last fully visible is 8, the result is true
            // only if item 9 is a TIME message; if it is 7, the result is false.
            if (lastCompletelyVisibleItemPosition != RecyclerView.NO_POSITION && lastCompletelyVisibleItemPosition != adapter.itemCount - 1) {
                // 显示了但是不完整，判断一下是不是时间消息，如果是则当成完整显示
                if (lastCompletelyVisibleItemPosition == adapter.itemCount - 2) {
                    val lastData = adapter.getItemOrNull(adapter.itemCount - 1)
                    if (lastData?.type == MessageType.TIME) {
                        return true
                    }
                }
                return false
            } else {
                // This is reached when the last fully visible item is the final one, which gives
                // true, or when none is fully visible. In that second case, a partly visible item
                // taller than the view gives false.
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // 连最后一个都没看到就返回，完全没有显示的情况，碰不到 NO_POSITION
                return if (lastCompletelyVisibleItemPosition == RecyclerView.NO_POSITION && lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                    false
                } else {
                    true
                }
            }
        }
        return true
    }

    /**
     * 是否正在显示底部的 item
     */
    fun isShowingBottomItem(): Boolean {
        adapter?.let {
            if (it.itemCount == 0) {
                return true
            }
            val layoutManager = layoutManager as LinearLayoutManager
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            // A partly visible last item counts as showing.
            return lastVisibleItemPosition == it.itemCount - 1
        }
        return true
    }

    fun scrollToBottom() {
        adapter?.let {
            if (it.itemCount == 0) {
                return
            }
            val layoutManager = layoutManager as LinearLayoutManager
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            // With 100 items, a last visible position of 70 leaves a gap of 30 and jumps straight
            // there, while 90 leaves 10 and scrolls smoothly.
            if (it.itemCount - lastVisibleItemPosition > 20) {
                scrollToPosition(it.itemCount - 1)
            } else {
                smoothScrollToPosition(it.itemCount - 1)
            }
        }
    }

    /**
     * 设置从底部堆叠
     */
    fun setStackFromEndMode(enable: Boolean) {
        // The value set here lasts only until the global layout listener recomputes it after the
        // next layout.
        val layoutManager = layoutManager as LinearLayoutManager
        if (enable && !layoutManager.stackFromEnd) {
            layoutManager.stackFromEnd = true
        } else if (!enable && layoutManager.stackFromEnd) {
            layoutManager.stackFromEnd = false
        }
    }

    /**
     * 停止音频动画，某个数据不传代表停掉当前所有的
     */
    fun stopAudioAnimator(message: Message? = null) {
        // Without a message, the last message that reported a playback start is used.
        if (message == null) {
            playingMessage?.apply {
                adapter?.stopAudioAnimator(id)
            }
        } else {
            adapter?.stopAudioAnimator(message.id)
        }
    }
}
