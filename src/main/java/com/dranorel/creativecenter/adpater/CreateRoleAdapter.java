/*
 * Adapter with no rows that implements OnItemChangeListener. getItemCount returns 0, and the drag
 * callbacks leave everything unchanged.
 */
package com.dranorel.creativecenter.adpater;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melberix.creativecenter.callback.OnItemChangeListener;

public class CreateRoleAdapter extends RecyclerView.Adapter implements OnItemChangeListener {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
    }

    @Override
    public void onFinishDrag() {
    }

    @Override
    public boolean onItemDrop(int position) {
        // Unlike ChangeStylesAdapter, this adapter reports every drop as not accepted.
        return false;
    }
}
