/*
 * Shows SelectDrawToolsModel entries in two layouts: entries with type 1 appear as tool icons, and
 * all others appear as color circles. Selection works in two groups by position: positions 0–1
 * form one group, and positions 2 onward form the other. Clicking an unselected entry clears the
 * selected entries in its own group, marks the clicked entry and rebinds the changed rows. It then
 * reports the choice to itemSelectListener as either a tool or a color.
 */
package com.melberix.toolssdk.activity.ai_image

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.melberix.toolssdk.R
import com.melberix.toolssdk.image_selector.utils.DisplayUtils
import com.melberix.toolssdk.view.simplecolor.CircleColorView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter
import com.yuyh.easyadapter.recyclerview.EasyRVHolder

class SelectDrawToolsAdapter(context: Context, private val dataList: MutableList<SelectDrawToolsModel>) :
    EasyRVAdapter<SelectDrawToolsModel>(
        context,
        dataList,
        R.layout.toolsdk_item_select_draw_tool,
        R.layout.toolsdk_item_select_draw_color
    ) {
    /**
     * Holds 31dp converted to pixels. It is computed in init because the conversion needs
     * mContext.
     */
    private val unSelectedMarginRight: Int
    var itemSelectListener: ItemSelectListener? = null

    init {
        unSelectedMarginRight = DisplayUtils.dip2px(mContext, 31f)
    }

    override fun onBindData(viewHolder: EasyRVHolder?, position: Int, item: SelectDrawToolsModel) {
        when (getItemViewType(position)) {
            0 -> {
                if (item.imageRes != null) {
                    viewHolder?.setImageResource(R.id.imageV, item.imageRes)
                }
                val image = viewHolder?.getView<ImageView>(R.id.imageV)
                // Unselected tools are shifted right by unSelectedMarginRight, and the selected
                // tool sits at its normal position.
                if (item.select) {
                    image?.translationX = 0f
                } else {
                    image?.translationX = unSelectedMarginRight.toFloat()
                }
            }

            else -> {
                val colorView = viewHolder?.getView<CircleColorView>(R.id.circle_color_view)
                // A null color leaves the color from this view's previous binding.
                if (item.color != null) {
                    colorView?.setColor(item.color)
                }
                viewHolder?.setVisible(R.id.iv_select, item.select)
            }
        }

        viewHolder?.itemView?.setOnClickListener {
            if (item.select) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }

            // Selection is exclusive within the first two items and within the remaining items
            dataList.forEachIndexed { index, model ->
                if (model.select) {
                    // The groups are decided by position, not by type, so a color placed at
                    // position 1 would share a group with the tools.
                    if (index <= 1 && position <= 1) {
                        model.select = false
                        notifyItemChanged(index)
                    } else if (index >= 2 && position >= 2) {
                        model.select = false
                        notifyItemChanged(index)
                    }

                }
            }
            item.select = true
            notifyItemChanged(position)
            if (item.type == 1) {
                itemSelectListener?.onDrawToolSelected(item.type, position)
            } else {
                // An entry with a null color is reported as white.
                itemSelectListener?.onColorSelected(item.color ?: Color.WHITE)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * The returned 0 and 1 match the tool and color branches in onBindData.
     */
    override fun getItemViewType(position: Int): Int {
        return if (dataList[position].type == 1) {
            0
        } else {
            1
        }
    }

    interface ItemSelectListener {
        fun onDrawToolSelected(type: Int, position: Int)

        fun onColorSelected(color: Int)
    }
}
