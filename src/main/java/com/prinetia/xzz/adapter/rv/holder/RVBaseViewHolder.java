/*
 * Wraps one RecyclerView row and offers chainable setters that find child views by id and update
 * their text, images, colors, visibility, progress and click listeners. Every setter goes through
 * getView, which searches the row once per id and caches the result, so repeated binds of a
 * recycled row skip fresh view lookups.
 */
package com.prinetia.xzz.adapter.rv.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RVBaseViewHolder extends RecyclerView.ViewHolder{
    /**
     * Cache of child views keyed by view id, filled lazily by getView and kept for the holder's
     * lifetime.
     */
    private SparseArrayCompat<View> views;
    private View root;
    private Context mContext;

    private RVBaseViewHolder(Context context, View root) {
        super(root);
        this.views = new SparseArrayCompat<>();
        this.mContext = context;
        this.root = root;
    }

    public static RVBaseViewHolder createRVBaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false: the parent supplies the layout params, but RecyclerView itself
        // adds the row later.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return createRVBaseViewHolder(context, view);
    }
    public static RVBaseViewHolder createRVBaseViewHolder(Context context, View itemView) {
        return new RVBaseViewHolder(context, itemView);
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found caches null, so it is searched again on the next call.
        if (view == null) {
            view = root.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) view;
    }

    public Context getContext() {
        return mContext;
    }

    public View getRoot() {
        return root;
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public ProgressBar getProgressBar(int viewId) {
        return getView(viewId);
    }


    public RVBaseViewHolder setText(int viewId, String text) {
        getTextView(viewId).setText(text);
        return this;
    }

    public RVBaseViewHolder setText(int viewId, int strId) {
        getTextView(viewId).setText(strId);
        return this;
    }

    public RVBaseViewHolder setImageResource(int viewId, int resId) {
        getImageView(viewId).setImageResource(resId);
        return this;
    }

    public RVBaseViewHolder setTextColor(int viewId, int color) {
        getTextView(viewId).setTextColor(color);
        return this;
    }

    public RVBaseViewHolder setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, so they give up their space in the layout; getVisible reports
        // both GONE and INVISIBLE as not visible.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public boolean getVisible(int viewId) {
        return getView(viewId).getVisibility() == View.VISIBLE;
    }


    public RVBaseViewHolder setProgress(int viewId, int progress) {
        getProgressBar(viewId).setProgress(progress);
        return this;
    }


    public RVBaseViewHolder setOnClickListener(View.OnClickListener listener, int... viewId) {
        for (int id : viewId) {
            getView(id).setOnClickListener(listener);
        }
        return this;
    }
}
