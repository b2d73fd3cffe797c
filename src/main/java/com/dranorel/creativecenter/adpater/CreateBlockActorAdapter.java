/*
 * Adapter with no rows: getItemCount returns 0, so RecyclerView never calls onCreateViewHolder or
 * onBindViewHolder. It also implements EmptyInterface.
 */
package com.dranorel.creativecenter.adpater;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativecenter.callback.EmptyInterface;

/**
 * 角色列表 Adapter
 */
public class CreateBlockActorAdapter extends RecyclerView.Adapter implements EmptyInterface{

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
