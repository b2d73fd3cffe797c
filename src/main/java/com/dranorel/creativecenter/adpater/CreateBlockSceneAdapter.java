/*
 * Adapter with no rows that implements EmptyInterface. getItemCount returns 0, so its list stays
 * empty and no holder is ever created or bound.
 */
package com.dranorel.creativecenter.adpater;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.callback.EmptyInterface;

public class CreateBlockSceneAdapter extends RecyclerView.Adapter implements EmptyInterface {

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
}
