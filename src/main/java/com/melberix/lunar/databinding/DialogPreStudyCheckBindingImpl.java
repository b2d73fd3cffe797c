/*
 * Binds the pre-study check dialog layout to typed view fields and has no data variables. A static
 * table gives each view id a slot in the array that mapBindings fills from the root view, and the
 * private constructor casts those slots into the superclass fields. A single dirty-flag field
 * tracks pending work: the constructor and invalidateAll set it, executeBindings clears it, and
 * hasPendingBindings reports whether it is nonzero.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melberix.lunarb2c.R;

public class DialogPreStudyCheckBindingImpl extends DialogPreStudyCheckBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root ConstraintLayout, and the ids below take slots 1 to 12,
        // which is why mapBindings is asked for 13 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView, 1);
        sViewsWithIds.put(R.id.text1, 2);
        // text2's id is read from the com.melberix.im R class, while every other id here comes
        // from the app's R.
        sViewsWithIds.put(com.melberix.im.R.id.text2, 3);
        sViewsWithIds.put(R.id.bottomArea, 4);
        sViewsWithIds.put(R.id.ll_mic, 5);
        sViewsWithIds.put(R.id.iv_mic_ok, 6);
        sViewsWithIds.put(R.id.tv_open_mic_permission, 7);
        sViewsWithIds.put(R.id.ll_camera, 8);
        sViewsWithIds.put(R.id.iv_camera_ok, 9);
        sViewsWithIds.put(R.id.tv_open_camera_permission, 10);
        sViewsWithIds.put(R.id.tv_open, 11);
        sViewsWithIds.put(R.id.iv_close, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DialogPreStudyCheckBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and fills one array slot per table entry, plus
        // slot 0 for the root. A null sIncludes means no included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private DialogPreStudyCheckBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which fits onFieldChange returning false
        // for everything. Slots are passed in the superclass parameter order rather than slot
        // order, so bindings[4] comes first.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[6]
            , (com.melberix.shapeableui.shape.CvShapeLinearLayout) bindings[8]
            , (com.melberix.shapeableui.shape.CvShapeLinearLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[11]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[10]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // setRootTag then records this binding on root, so the binding can later be found again
        // from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and requests the first rebind once construction is finished.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is ever set, because the layout declares no variables.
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
        // Reports true for every id, and the value is not stored anywhere.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
