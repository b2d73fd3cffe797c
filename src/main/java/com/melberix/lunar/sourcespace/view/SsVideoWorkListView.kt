/*
 * Shows ClassVideoWorkItem rows in a vertical RecyclerView through a MultiTypeAdapter with
 * SsVideoWorkItemViewBinder. Every row's clicks go to one shared callback object. Of its handlers,
 * only playWork opens a screen. updateVideoWorkListView swaps in a new list and redraws all rows.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.activity.CourseWebViewActivity
import com.melberix.lunar.bean.CourseWebBean
import com.melberix.lunar.componentbase.tools.vertical
import com.melberix.lunar.sourcespace.adapter.SsVideoWorkItemViewBinder
import com.melberix.lunar.sourcespace.bean.ClassVideoWorkItem
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R
import com.drakeet.multitype.MultiTypeAdapter

class SsVideoWorkListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * 视频作品列表item的点击事件
     */
    private val videoWorkitemClick: SsVideoWorkItemViewBinder.OnClick = object : SsVideoWorkItemViewBinder.OnClick{

        override fun share() {
            toastSuccess("share")
        }

        override fun playCommentVoice(url: String) {
            toastSuccess("playCommentVoice")
        }

        override fun playWork(data: ClassVideoWorkItem) {
            // Nothing opens when workPlayer is null. workName goes in the bean as its link name.
            data.workPlayer?.let {
                CourseWebViewActivity.startActivity(
                    context, CourseWebBean(
                        url = it,
                        showHead = true,
                        showBack = true,
                        linkName = data.workName
                    ), ""
                )
            }
        }

        override fun playVideo(url: String) {
            toastSuccess("playVideo")
        }

    }

    private var ssRlWrap: ConstraintLayout? = null
    private var ssRlContent: RecyclerView? = null

    init {
        inflate(context, R.layout.ss_video_work_list_view, this)
        ssRlWrap = findViewById(R.id.ssRlWrap)
        ssRlContent = findViewById(R.id.ssRlContent)

        // The binder is registered before the adapter is attached, so the adapter can map
        // ClassVideoWorkItem to a row binder.
        ssRlContent?.apply {
            vertical()
            val adapter = MultiTypeAdapter()
            adapter.register(ClassVideoWorkItem::class.java, SsVideoWorkItemViewBinder(videoWorkitemClick))
            setAdapter(adapter)
        }
    }
    fun updateVideoWorkListView(dataList: List<ClassVideoWorkItem>){
        ssRlContent?.apply {
            // Rebuilds the same setup if the adapter has been cleared since init, so the cast
            // below has a MultiTypeAdapter to work on.
            if (adapter == null){
                vertical()
                val adapter = MultiTypeAdapter()
                adapter.register(ClassVideoWorkItem::class.java, SsVideoWorkItemViewBinder(videoWorkitemClick))
                setAdapter(adapter)
            }

            ((adapter) as MultiTypeAdapter).apply {
                // The given list becomes the adapter's items, and notifyDataSetChanged rebinds
                // every visible row. An empty list clears the view.
                items = dataList
                notifyDataSetChanged()
            }
        }
    }
}
