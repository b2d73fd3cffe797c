/*
 * Base adapter holding one enable flag for subclasses to read; changing the flag triggers
 * notifyDataSetChanged, so every bound row is redrawn.
 */
package com.dranorel.creativecenter.adpater;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 场景列表的适配器：不可用时整个列表置灰且不响应点击
 */
public abstract class CreateSceneAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected boolean enable = true;

    public void setEnable(boolean enable) {
        this.enable = enable;
        notifyDataSetChanged();
    }
}
