/*
 * ListView adapter over its own copy of a folder list. setData replaces that copy and refreshes
 * the list, and getView fills one row per folder, reusing recycled rows when they are given.
 */
package com.dranorel.creativecenter.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorel.creativecenter.R;
import com.dranorel.creativestore.bean.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹列表：封面（第一张图）、名称、图片数
 */
public class FolderAdapterV2 extends BaseAdapter {
    private final Context mContext;
    /**
     * Owned list: callers' lists are copied in, so later edits to a caller's list are not seen
     * until setData runs again.
     */
    private final List<Folder> mFolders = new ArrayList<>();

    public FolderAdapterV2(Context context) {
        mContext = context;
    }

    public void setData(List<Folder> folders) {
        mFolders.clear();
        // A null argument leaves the list empty.
        if (folders != null) {
            mFolders.addAll(folders);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFolders.size();
    }

    @Override
    public Folder getItem(int i) {
        return mFolders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled row is supplied.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.robotcreative_mis_list_item_folderv2, viewGroup, false);
        }
        Folder folder = getItem(i);
        ((TextView) view.findViewById(R.id.name)).setText(folder.name);
        ((TextView) view.findViewById(R.id.size)).setText(String.valueOf(folder.images.size()));
        ImageView cover = view.findViewById(R.id.cover);
        if (!folder.images.isEmpty()) {
            // The cover is the folder's first image, cropped to fill the view.
            Glide.with(mContext).load(new File(folder.images.get(0).path)).centerCrop().into(cover);
        } else {
            // Loading null clears any cover a recycled row still shows from another folder.
            Glide.with(mContext).load((File) null).into(cover);
        }
        return view;
    }
}
