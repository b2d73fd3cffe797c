/*
 * Holds typed references to the video popup layout's container, close button, root and
 * TipVideoView, and offers static bind methods for a view that is already inflated. Both overloads
 * go through ViewDataBinding.bind with the im_popup_video layout id; the one-argument form uses
 * the default DataBindingComponent.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.melberix.ui.tasktip.widget.TipVideoView;

import com.melberix.lunarb2c.R;
import com.melberix.shapeableui.shape.CvShapeConstraintLayout;

public abstract class ImPopupVideoBinding extends ViewDataBinding {
    @NonNull
    public final CvShapeConstraintLayout content;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TipVideoView videoView;

    /**
     * The four views are assigned once here, and the root field is a separate named reference
     * alongside the root view passed to super.
     */
    protected ImPopupVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CvShapeConstraintLayout content, ImageView ivClose, ConstraintLayout root,
        TipVideoView videoView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.ivClose = ivClose;
        this.root = root;
        this.videoView = videoView;
    }

    
    @Deprecated
    @NonNull
    public static ImPopupVideoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view having been inflated from im_popup_video.
        return (ImPopupVideoBinding) bind(component, view, R.layout.im_popup_video);
    }

    @NonNull
    public static ImPopupVideoBinding bind(@NonNull View view) {
        // Uses the default component from DataBindingUtil in place of an explicit one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
