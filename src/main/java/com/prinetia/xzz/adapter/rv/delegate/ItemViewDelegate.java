/*
 * Contract for one item type in a multi-type RecyclerView list: a delegate claims positions
 * through isForViewType, supplies a layout id or a custom view, and binds data into the shared
 * holder.
 */
package com.prinetia.xzz.adapter.rv.delegate;

import android.content.Context;
import android.view.View;

import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder;

import java.util.List;

public interface ItemViewDelegate<T> {
    //布局id
    int getItemViewLayoutId();
    //判断是否
    boolean isForViewType(List<T> items, int position);

    //创建ViewHolder之初，做一些操作
    default void onCreateHolder(RVBaseViewHolder holder){

    }

    //绑定数据
    void convert(RVBaseViewHolder holder, List<T> items, int position);

    //用于对布局进行改变，如margin之类的,若果返回null,就不改变
    default View getItemView(Context context){
        return null;
    }
}
