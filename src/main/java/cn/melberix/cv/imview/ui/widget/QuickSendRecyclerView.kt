/*
 * Horizontal list of quick replies. Every change of view type, starting with OLD in init, builds a
 * new QuickSendAdapter that keeps the current items. Each adapter forwards item clicks through
 * onItemClick, so the listener can be set before or after a type change.
 */
package cn.melberix.cv.imview.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.cv.imview.entity.IMViewType
import cn.melberix.cv.imview.http.model.TeacherResponse
import cn.melberix.cv.imview.ui.adapter.ItemClickListener
import cn.melberix.cv.imview.ui.adapter.QuickSendAdapter

/**
 * 横向的快捷回复列表，样式随 IM 界面类型
 */
class QuickSendRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var quickSendAdapter: QuickSendAdapter? = null
    private var onItemClick: ((TeacherResponse.QuickReply) -> Unit)? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setImViewType(IMViewType.OLD)
    }

    fun setItemClickListener(listener: (TeacherResponse.QuickReply) -> Unit) {
        onItemClick = listener
    }

    /**
     * 换样式时换一个适配器，保留已有数据
     */
    fun setImViewType(imViewType: IMViewType) {
        // Copies the old adapter's items into the new one; on the first call there is no adapter
        // yet and data is null.
        val data = quickSendAdapter?.data?.toList()
        quickSendAdapter = QuickSendAdapter(imViewType).apply {
            setItemClickListener(object : ItemClickListener {
                override fun itemClickListener(quickReply: TeacherResponse.QuickReply) {
                    onItemClick?.invoke(quickReply)
                }
            })
            setList(data)
        }
        adapter = quickSendAdapter
    }

    fun setData(data: List<TeacherResponse.QuickReply>?) {
        quickSendAdapter?.setList(data)
        // Null or empty data hides the whole list.
        visibility = if (data.isNullOrEmpty()) GONE else VISIBLE
    }
}
