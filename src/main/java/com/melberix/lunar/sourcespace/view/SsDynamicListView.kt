/*
 * Shows class dynamics in a vertical RecyclerView backed by a MultiTypeAdapter with one binder for
 * ClassDynamicListItem. An empty list swaps the RecyclerView for the no-data view. The shared
 * click listener shows a toast for the like, forward and player clicks, and opens a web page for
 * play-work clicks. updateDynamicListView is the only way data gets in. It rebuilds the adapter if
 * one is missing, then replaces all items at once.
 */
package com.melberix.lunar.sourcespace.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.activity.CourseWebViewActivity
import com.melberix.lunar.bean.CourseWebBean
import com.melberix.lunar.componentbase.tools.vertical
import com.melberix.lunar.sourcespace.adapter.SsDynamicItemViewBinder
import com.melberix.lunar.sourcespace.bean.ClassDynamicListItem
import com.melberix.lunarb2c.R
import com.melberix.lunar.util.toastSuccess
import com.drakeet.multitype.MultiTypeAdapter

class SsDynamicListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {

    private var ssRlWrap: ConstraintLayout? = null
    private var ssRlContent: RecyclerView? = null
    private var ssNoData: ConstraintLayout? = null

    private var dynamicListener: SsDynamicItemViewBinder.OnClickListener = object : SsDynamicItemViewBinder.OnClickListener {
        override fun onLikeClick(position: Int, isLike: Boolean) {
            toastSuccess("onLikeClick")
        }

        override fun onForWardClick(position: Int, isForward: Boolean) {
            toastSuccess("onForWardClick")
        }

        override fun onPlayerIvClick(contentUrl: String) {
            toastSuccess("onPlayerIvClick")
        }

        // Opens the work URL in CourseWebViewActivity with the header and back button shown,
        // passing an empty string as the last argument.
        override fun onPlayWorkClick(workPlayUrl: String) {
            CourseWebViewActivity.startActivity(
                context,
                CourseWebBean(
                    url = workPlayUrl,
                    showHead = true,
                    showBack = true
                ),
                ""
            )
        }
    }

    init {
        inflate(context, R.layout.ss_dynamic_list_view, this)
        ssRlWrap = findViewById(R.id.ssRlWrap)
        ssRlContent = findViewById(R.id.ssRlContent)
        ssNoData = findViewById(R.id.no_data)
        ssRlContent?.apply {
            vertical()
            val adapter = MultiTypeAdapter()
            adapter.register(
                ClassDynamicListItem::class.java,
                SsDynamicItemViewBinder(dynamicListener)
            )
            this.adapter = adapter
        }
    }

    fun updateDynamicListView(dataList: List<ClassDynamicListItem>) {
        // For an empty list only visibility changes. The adapter keeps its old items, and they
        // show again if a later call brings data.
        if (dataList.isEmpty()){
            ssNoData?.visibility = View.VISIBLE
            ssRlContent?.visibility = View.GONE
        }else{
            ssNoData?.visibility = View.GONE
            ssRlContent?.apply {
                this.visibility = View.VISIBLE
                // The adapter is recreated only when it is null, with the same binder and listener
                // as in init.
                if (this.adapter == null) {
                    vertical()
                    val adapter = MultiTypeAdapter()
                    adapter.register(
                        ClassDynamicListItem::class.java,
                        SsDynamicItemViewBinder(dynamicListener)
                    )
                    this.adapter = adapter
                }
                (this.adapter as MultiTypeAdapter).apply {
                    // The new list replaces the old items entirely. notifyDataSetChanged then
                    // rebinds every row rather than animating changes.
                    items = dataList
                }.also { mta ->
                    mta.notifyDataSetChanged()
                }
            }
        }
    }

}
