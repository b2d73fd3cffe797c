/*
 * Holds typed, final references to the seven views of one inflated layout, so callers reach each
 * view directly rather than searching the hierarchy. The class is abstract: a subclass looks up
 * the views and hands them to the constructor, which stores each one once.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melberix.shapeableui.shape.CvShapeTextView;

public abstract class ViewUploadFileGuidePadBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivGuideArrow ;

    @NonNull
    public final ImageView ivGuideBg ;

    @NonNull
    public final ImageView ivGuideBottomDecoration ;

    @NonNull
    public final ImageView ivGuideHead ;

    @NonNull
    public final ImageView ivGuideTopDecoration ;

    @NonNull
    public final TextView tvGuideTip ;

    @NonNull
    public final CvShapeTextView tvNextstep ;

    /**
     * Passes the binding component, root view and local field count to ViewDataBinding, then keeps
     * every view in its field; the fields are final, so they cannot be changed after construction.
     */
    public ViewUploadFileGuidePadBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivGuideArrow,
        ImageView ivGuideBg, ImageView ivGuideBottomDecoration, ImageView ivGuideHead,
        ImageView ivGuideTopDecoration, TextView tvGuideTip, CvShapeTextView tvNextstep) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivGuideArrow = ivGuideArrow;
        this.ivGuideBg = ivGuideBg;
        this.ivGuideBottomDecoration = ivGuideBottomDecoration;
        this.ivGuideHead = ivGuideHead;
        this.ivGuideTopDecoration = ivGuideTopDecoration;
        this.tvGuideTip = tvGuideTip;
        this.tvNextstep = tvNextstep;
    }

}
