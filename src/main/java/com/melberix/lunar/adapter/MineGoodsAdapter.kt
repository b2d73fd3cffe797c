/*
 * Binds each ItemBean to a mine_goods_item row by loading its imgUrl into iv_good through
 * GlideUtils, with a placeholder and an error image. When imgUrl is null no load starts and the
 * ImageView is left as it was.
 */
package com.melberix.lunar.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.lunar.bean.mine.ItemBean
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunarb2c.R

class MineGoodsAdapter : BaseQuickAdapter<ItemBean, BaseViewHolder>(R.layout.mine_goods_item) {
    override fun convert(holder: BaseViewHolder, item: ItemBean) {
        val ivGood = holder.getView<ImageView>(R.id.iv_good)
        item.imgUrl?.let {
            GlideUtils.load(it, ivGood, R.drawable.glide_place_76x76, R.mipmap.icon_mine_goods_loaderror)
        }
    }
}
