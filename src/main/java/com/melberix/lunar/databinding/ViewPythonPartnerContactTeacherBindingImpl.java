/*
 * Builds the concrete binding by filling a ten-slot array in two ways: six views at slots 0 to 5
 * are found by binding tags, and four at slots 6 to 9 by the ids in sViewsWithIds. The array is
 * passed to the parent and the tags on the tagged views are cleared. The binding is then attached
 * to the roots and a rebind is scheduled. With no variables or observed fields, the rebind only
 * clears the dirty flag.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;

public class ViewPythonPartnerContactTeacherBindingImpl extends ViewPythonPartnerContactTeacherBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The ids start at slot 6 so they do not overlap tag indexes 0 to 5; for example
        // R.id.tv_check maps to slot 9, which the constructor casts to FontTextView and stores as
        // tvCheck.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_contact, 6);
        sViewsWithIds.put(R.id.tv_contact_teacher, 7);
        sViewsWithIds.put(R.id.tv_online_status, 8);
        sViewsWithIds.put(R.id.tv_check, 9);
    }

    public ViewPythonPartnerContactTeacherBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 10, sIncludes, sViewsWithIds));
    }
    private ViewPythonPartnerContactTeacherBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (com.melberix.lunar.view.FontTextView) bindings[1]
            , (android.widget.ImageView) bindings[0]
            , (com.melberix.lunar.view.FontTextView) bindings[9]
            , (com.melberix.lunar.view.FontTextView) bindings[7]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[8]
            , (com.melberix.shapeableui.shape.CvShapeTextView) bindings[4]
            );
        // Only the six tag-found views are cleared, because ivContact, tvCheck, tvContactTeacher
        // and tvOnlineStatus were located by id.
        this.check.setTag(null);
        this.contactTeacher.setTag(null);
        this.ivClose.setTag(null);
        this.text.setTag(null);
        this.topBg.setTag(null);
        this.tvUnreadCount.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
