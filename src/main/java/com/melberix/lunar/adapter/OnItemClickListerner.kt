/*
 * Callback interface that receives a clicked row's position and its item.
 */
package com.melberix.lunar.adapter

interface OnItemClickListerner {
    // 点击事件中定义点击回调函数
    fun onItemClick(position: Int, item: HomeGcTitleItemViewBinder)
}
