/*
 * Declares the views of a theme list item: a CreativeRoundStrokeImageView2 preview, the tvCount
 * and tvThemeName text views and a CreativeDownLoadThemeButton, plus a nullable isPad Boolean. The
 * constructor only stores the views that a subclass passes in. setIsPad is abstract, so how isPad
 * affects these views is decided by that implementation.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.customview.CreativeDownLoadThemeButton;
import com.melberix.creativecenter.customview.CreativeRoundStrokeImageView2;

public abstract class CreativeLayoutItemThemeListBinding extends ViewDataBinding {
    @NonNull
    public final CreativeRoundStrokeImageView2 ivThemeMarterialPreview;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final CreativeDownLoadThemeButton tvThemeMarterialDownload;
    @NonNull
    public final TextView tvThemeName;
    /**
     * This is a Boolean object rather than a primitive, so it stays null until setIsPad is called
     * with a value.
     */
    @Bindable
    protected Boolean mIsPad;

    protected CreativeLayoutItemThemeListBinding(Object _bindingComponent, View _root, int _localFieldCount, CreativeRoundStrokeImageView2 ivThemeMarterialPreview, TextView tvCount, CreativeDownLoadThemeButton tvThemeMarterialDownload, TextView tvThemeName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivThemeMarterialPreview = ivThemeMarterialPreview;
        this.tvCount = tvCount;
        this.tvThemeMarterialDownload = tvThemeMarterialDownload;
        this.tvThemeName = tvThemeName;
    }

    public abstract void setIsPad(@Nullable Boolean isPad);

}
