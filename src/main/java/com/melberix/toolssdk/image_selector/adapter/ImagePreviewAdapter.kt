/*
 * Shows a list of PreviewImage entries as rounded thumbnails, marking one as the current item and
 * dimming every entry that is not selected. The current position lives in selectIndex. Tapping a
 * different row moves the marker there, tells the registered OnItemClickListener and redraws every
 * row so the old marker disappears. Tapping the current row again only records the click.
 */
package com.melberix.toolssdk.image_selector.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.melberix.toolssdk.R
import com.melberix.toolssdk.image_selector.ISNav
import com.melberix.toolssdk.image_selector.bean.PreviewImage
import com.melberix.toolssdk.image_selector.utils.DisplayUtils
import com.melberix.toolssdk.view.indicator.buildins.UIUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter
import com.yuyh.easyadapter.recyclerview.EasyRVHolder

class ImagePreviewAdapter(context: Context, list: MutableList<PreviewImage> ) :
    EasyRVAdapter<PreviewImage>(context, list, R.layout.toolsdk_item_img_preview) {

    private var dp12 = UIUtil.dip2px(mContext, 12.0);

    /**
     * Position of the row that shows the vSelected marker; it starts at 0. It is a plain property,
     * so setting it from outside does not redraw anything until the adapter is notified.
     */
    var selectIndex: Int = 0

    public interface OnItemClickListener{
        fun onItemClick(position: Int, it: PreviewImage)
    }
    private var onItemClickListener:OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onBindData(viewHolder: EasyRVHolder, position: Int, item: PreviewImage) {
        var mImage:ImageView = viewHolder.getView(R.id.ivImage);
        ISNav.getInstance().displayImage(mContext, item.path, mImage)
        var LayoutImage : FrameLayout = viewHolder.getView(R.id.LayoutImage);
        DisplayUtils.clipViewCornerByDp(LayoutImage, 12)
        var vSelected : View = viewHolder.getView(R.id.vSelected);
        if (selectIndex == position) {
            vSelected.visibility = View.VISIBLE;
        } else {
            vSelected.visibility = View.GONE;
        }
        // The selected flag is separate from the marker: an item whose selected is false is drawn
        // at 20 percent opacity even when it is the current row.
        if (item.selected) {
            mImage.alpha = 1.0f;
        }else{
            mImage.alpha = 0.2f;
        }
        viewHolder.setOnItemViewClickListener { it ->
            if (selectIndex == position) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it);//sensorsdata
                return@setOnItemViewClickListener
            }
            selectIndex = position;
            onItemClickListener?.onItemClick(position, item)
            // A full refresh is used because two rows change. For example, moving from 0 to 3 must
            // hide the marker on row 0 and show it on row 3.
            notifyDataSetChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }

    }


}
