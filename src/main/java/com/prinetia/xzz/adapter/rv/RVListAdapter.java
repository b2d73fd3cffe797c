/*
 * Uses the same delegate lookup as RVBaseAdapter, but the rows come from ListAdapter's current
 * list. submitList replaces that list after diffing it with the given callback, so no manual
 * notify call is needed.
 */
package com.prinetia.xzz.adapter.rv;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.prinetia.xzz.adapter.rv.delegate.ItemViewDelegate;
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder;

/**
 * RVBaseAdapter 的 DiffUtil 版本：数据由 submitList 提交，差异更新
 */
public class RVListAdapter<T> extends ListAdapter<T, RVBaseViewHolder> {
    private final Context mContext;
    private final SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public RVListAdapter(Context context, @NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
        mContext = context;
    }

    public RVListAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Keys follow the registration count (0, 1, 2), so lookup order equals the order delegates
        // were added.
        delegates.put(delegates.size(), delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < delegates.size(); i++) {
            // getCurrentList is the list last applied, so the positions match what the adapter is
            // showing.
            if (delegates.valueAt(i).isForViewType(getCurrentList(), position)) return delegates.keyAt(i);
        }
        throw new IllegalArgumentException("No ItemViewDelegate matches position " + position);
    }

    @NonNull
    @Override
    public RVBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Shares holder creation with RVBaseAdapter through its package-visible helper.
        return RVBaseAdapter.createHolder(mContext, delegates.get(viewType), parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RVBaseViewHolder holder, int position) {
        delegates.get(holder.getItemViewType()).convert(holder, getCurrentList(), position);
    }
}
