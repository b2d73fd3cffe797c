/*
 * Base binder for multitype lists that inflates a layout and stores each bound item in the root
 * view's tag. Unless clicks are intercepted, it forwards root clicks to onClick with that item.
 * Subclasses fill in onBindData, onClick and selfDefineClickListener.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melberix.lunar.componentbase.tools.click
import com.drakeet.multitype.ItemViewBinder

/**
 * ItemViewBinder二次封装
 */
abstract class CmItemViewBinder<T>(
    private val layoutId: Int = 0  // layout id
) : ItemViewBinder<T, LayoutContainerViewHolder>() {
    /**
     * Overwritten by every onCreateViewHolder call, so it refers to the last created row, not a
     * particular one.
     */
    var itemView: View? = null

    /**
     * item的根布局视图是否拦截点击事件,若最外层的根布局是的父布局是RecyclerView，一般不需要拦截
     */
    protected open var shouldInterceptClickListener = false

    /**
     * 获取 layout id
     */
    protected open fun getLayoutId() = layoutId

    /**
     * 创建viewHolder
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LayoutContainerViewHolder {
        this.itemView = this.onCreateItemView(inflater, parent)
        val viewHolder = LayoutContainerViewHolder(this.itemView!!)
        // The listener is attached once per holder at creation and reads the tag at click time, so
        // it sees whatever item was bound last.
        if (!shouldInterceptClickListener) {
            viewHolder.itemView.click {
                // Before any bind the tag is null, and the click returns without calling onClick.
                this.onClick(viewHolder, viewHolder.itemView, viewHolder.itemView.tag as T ?: return@click)
            }
        }
        selfDefineClickListener(this.itemView!!, viewHolder)
        return viewHolder
    }

    /**
     * 创建item view
     */
    protected open fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup): View {
        // With the default layoutId of 0 and no override there is no valid resource to inflate;
        // attachToRoot is false because RecyclerView adds the view itself.
        return inflater.inflate(getLayoutId(), parent, false)
    }

    /**
     * 加载item数据
     */
    override fun onBindViewHolder(holder: LayoutContainerViewHolder, item: T) = this.onBindViewHolder(holder, item, holder.layoutPosition)

    /**
     * 加载item数据
     */
    protected open fun onBindViewHolder(holder: LayoutContainerViewHolder, item: T, position: Int) {
        // The tag is set before onBindData, so the click listener and subclass code both see the
        // current item.
        holder.itemView.tag = item
        onBindData(holder, item, position)
    }

    /**
     * 绑定数据
     * @param holder 布局持有者
     * @param item 对应Item的数据对象
     * @param position 当前item的索引位置
     */
    protected open fun onBindData(holder: LayoutContainerViewHolder, item: T, position: Int) {
        // 在此完成你的数据绑定逻辑
    }

    /**
     * 实现该方法增加点击事件
     * @see View.setOnClickListener
     */
    protected open fun onClick(holder: LayoutContainerViewHolder, view: View, item: T) {
        // 在此增加你的点击事件逻辑
    }

    /**
     * 增加自定义点击事件，比如长按、获取焦点/失去焦点
     * 设置点击事件(如果有需则需要重写此方法)
     * @see View.setOnClickListener
     * @see View.setLongClickable
     * @see View.setOnFocusChangeListener
     */
    protected open fun selfDefineClickListener(view: View, viewHolder: LayoutContainerViewHolder) {
    }
}
