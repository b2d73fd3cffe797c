/*
 * Binds the photo-taking pad layout to typed view fields. The constructor maps the inflated view
 * tree into a 15-slot array, casts each slot into the matching superclass parameter, then clears
 * the tags that marked the bound views. No variables or observable fields are bound, so the dirty
 * flag only records whether the single rebind scheduled at construction has run yet.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LayoutPhotoWorkTakePicturePadBindingImpl extends LayoutPhotoWorkTakePicturePadBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id take fixed slots 11 to 14. Slots 0 to 10 hold the eleven views whose
        // tags the constructor clears below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.melberix.cv.imview.R.id.iv_icon_1, 11);
        sViewsWithIds.put(cn.melberix.cv.imview.R.id.tv_permission_desc, 12);
        sViewsWithIds.put(cn.melberix.cv.imview.R.id.tv_go_setting, 13);
        sViewsWithIds.put(com.melberix.lunarb2c.R.id.iv_album_img, 14);
    }

    public LayoutPhotoWorkTakePicturePadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The whole roots array is passed because the layout can have several root views. 15 is
        // the array size, one past the highest slot, 14.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 15, sIncludes, sViewsWithIds));
    }
    private LayoutPhotoWorkTakePicturePadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] becomes the binding's root. The 0 says no observable fields are tracked. The
        // casts follow the superclass parameter order, not slot order; for example, slot 14 is the
        // third view argument.
        super(bindingComponent, roots[0]
            , 0
            , (cn.melberix.cvcamerax.CvCameraxView) bindings[0]
            , (com.melberix.shapeableui.shape.CvShapeFrameLayout) bindings[4]
            , (com.melberix.shapeableui.shape.CvShapeImageView) bindings[14]
            , (com.melberix.shapeableui.shape.CvShapeImageView) bindings[2]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (com.melberix.shapeableui.shape.CvShapeImageView) bindings[9]
            , (com.melberix.shapeableui.shape.CvShapeImageView) bindings[3]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[8]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[10]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[6]
            );
        this.cvCamerax.setTag(null);
        this.ivAlbum.setTag(null);
        this.ivBack.setTag(null);
        this.ivCommitBg.setTag(null);
        this.ivPreview.setTag(null);
        this.ivTakePicture.setTag(null);
        this.pbSubmitLoading.setTag(null);
        this.permissionView.setTag(null);
        this.tvEmpty.setTag(null);
        this.tvPreviewCount.setTag(null);
        this.tvSubmit.setTag(null);
        // Stores this binding on every root view so it can later be found from any of them.
        setRootTag(roots);
        // Schedules the one initial pass, which here has nothing to write and only clears the
        // flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag because nothing is bound, so invalidating just marks the
                // binding as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing the value, because no variable fields exist to
        // receive it.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to apply, so the pass only clears the state that
            // hasPendingBindings reads.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
