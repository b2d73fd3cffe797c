/*
 * Node-tree list provider for picture-mode content items: convert binds cover, title and an unlock
 * line from a SectionContent, and a tap hands the item to the listener from
 * setOnContentClickListener, if one is set.
 */
package com.melberix.lunar.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.lunar.bean.SectionContent
import com.melberix.lunar.util.DateUtil
import com.melberix.lunarb2c.R

/**
 * des: 二级列表：内容（图片模式，非文字模式时代替 [SectionContentProvider]）：封面、课名，未解锁时显示解锁时间
 */
class SectionContentProvider2 : BaseNodeProvider() {

    //点击事件
    private var onContentClickListener: SectionContentProvider.OnContentClickListener? = null
    fun setOnContentClickListener(onContentClickListener: SectionContentProvider.OnContentClickListener?) {
        this.onContentClickListener = onContentClickListener
    }

    override val itemViewType: Int = 1001
    override val layoutId: Int = R.layout.c_section_content_pic

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Unchecked cast: any other node type here throws ClassCastException.
        val content = item as SectionContent
        val cover = helper.getView<ImageView>(R.id.cCover)
        Glide.with(cover).load(content.coursePreviewUrl).placeholder(R.drawable.ic_course_default).error(R.drawable.ic_course_default).into(cover)
        helper.setText(R.id.cTitle, content.courseName)
        // setGone with true hides the unlock line, so it shows only when wasUnlock is false.
        helper.setGone(R.id.cUnlockTime, content.wasUnlock)
        if (!content.wasUnlock) {
            // isUnlockTimeAfterHalfYear true shows a fixed text; false or null shows the formatted
            // unlock time inside the course_unlock string.
            helper.setText(R.id.cUnlockTime, if (content.isUnlockTimeAfterHalfYear == true) "未解锁" else
                String.format(context.getString(R.string.course_unlock), DateUtil.getUnlockTime(content.unlockTime, true)))
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // Same cast as in convert; with no listener set the tap is ignored.
        onContentClickListener?.onContentClick(data as SectionContent)
    }
}
