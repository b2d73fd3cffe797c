/*
 * Declares the view handles and the isPad variable for one theme-list item: a rounded preview
 * image, a download button and two text views. A subclass fills these final fields from the
 * inflated layout and applies isPad in its own rebind pass.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.customview.CreativeDownLoadThemeButton;
import com.dranorel.creativecenter.customview.CreativeRoundStrokeImageView2;

public abstract class RobotcreativeLayoutItemThemeListBinding extends ViewDataBinding {
    @NonNull
    public final CreativeRoundStrokeImageView2 ivThemeMarterialPreview;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final CreativeDownLoadThemeButton tvThemeMarterialDownload;
    @NonNull
    public final TextView tvThemeName;
    /**
     * Whether the item is laid out for a pad. It stays null until setIsPad is called, and the
     * subclass treats null like false when binding.
     */
    @Bindable
    protected Boolean mIsPad;

    protected RobotcreativeLayoutItemThemeListBinding(Object _bindingComponent, View _root, int _localFieldCount, CreativeRoundStrokeImageView2 ivThemeMarterialPreview, TextView tvCount, CreativeDownLoadThemeButton tvThemeMarterialDownload, TextView tvThemeName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivThemeMarterialPreview = ivThemeMarterialPreview;
        this.tvCount = tvCount;
        this.tvThemeMarterialDownload = tvThemeMarterialDownload;
        this.tvThemeName = tvThemeName;
    }

    public abstract void setIsPad(@Nullable Boolean isPad);

}
