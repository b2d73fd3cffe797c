/*
 * Each row is resolved in three steps. getItemViewType asks the delegates for the first match,
 * onCreateViewHolder builds the holder from that delegate's view or layout, and onBindViewHolder
 * passes the holder, the whole list and the position to convert. mData is stored as given, so
 * changes to it appear only after a notify call.
 */
package com.prinetia.xzz.adapter.rv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinetia.xzz.adapter.rv.delegate.ItemViewDelegate;
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder;

import java.util.List;

/**
 * 多类型列表：每种条目一个 ItemViewDelegate，viewType 是它注册时的 key，
 * 默认取第一个 isForViewType 为 true 的 delegate
 */
public class RVBaseAdapter<T> extends RecyclerView.Adapter<RVBaseViewHolder> {
    protected final Context mContext;
    protected List<T> mData;
    private final SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public RVBaseAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public RVBaseAdapter<T> addItemViewDelegate(ItemViewDelegate<? extends T> delegate) {
        // The automatic key is the current count: with two delegates the third gets key 2. put
        // replaces any delegate already under that key.
        return addItemViewDelegate(delegates.size(), delegate);
    }

    @SuppressWarnings("unchecked")
    public RVBaseAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<? extends T> delegate) {
        // Unchecked: the delegate is only ever handed lists for positions it claimed in
        // isForViewType.
        delegates.put(viewType, (ItemViewDelegate<T>) delegate);
        return this;
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        // SparseArrayCompat iterates in ascending key order, so with explicit keys the lowest
        // matching key wins, not the first registered.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(mData, position)) return delegates.keyAt(i);
        }
        // Throws when nothing matches, so every item needs some delegate.
        throw new IllegalArgumentException("No ItemViewDelegate matches position " + position);
    }

    @NonNull
    @Override
    public RVBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(mContext, delegates.get(viewType), parent);
    }

    static <T> RVBaseViewHolder createHolder(Context context, ItemViewDelegate<T> delegate, ViewGroup parent) {
        // A ready-made View from the delegate wins. A null View falls back to inflating its layout
        // id into parent.
        View itemView = delegate.getItemView(context);
        RVBaseViewHolder holder = itemView != null ? RVBaseViewHolder.createRVBaseViewHolder(context, itemView)
                : RVBaseViewHolder.createRVBaseViewHolder(context, parent, delegate.getItemViewLayoutId());
        delegate.onCreateHolder(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RVBaseViewHolder holder, int position) {
        // The holder's view type is the key returned by getItemViewType, so it finds the same
        // delegate.
        delegates.get(holder.getItemViewType()).convert(holder, mData, position);
    }

    @Override
    public int getItemCount() {
        // Null data gives 0 rows.
        return mData == null ? 0 : mData.size();
    }
}
