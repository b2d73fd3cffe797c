/*
 * Finds the download screen's views by id and keeps a model reference, but binds no data. setVm
 * only stores the model, and executeBindings only clears the dirty flags.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;

public class FragmentCourseDownloadBindingImpl extends FragmentCourseDownloadBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Every child view is found by id only, at slots 1 to 5. Slot 0 is the root.
        sViewsWithIds.put(R.id.download_iv, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(R.id.download_tv, 3);
        sViewsWithIds.put(R.id.download_group, 4);
        sViewsWithIds.put(R.id.loading_view, 5);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentCourseDownloadBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentCourseDownloadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable slots, which matches the onFieldChange below that handles none.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[4]
            , (com.airbnb.lottie.LottieAnimationView) bindings[1]
            , (com.melberix.lunar.view.FontTextView) bindings[3]
            , (com.melberix.lunar.view.LoadView2) bindings[5]
            , (android.widget.ProgressBar) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets flag 0x2 and schedules a pass, and that pass does nothing but clear the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 37 is routed to setVm. Any other id returns false.
        if (37 == variableId) {
            setVm((com.melberix.lunar.viewmodel.course.CourseDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Unlike the header bindings, no dirty bit, rebind or notifyPropertyChanged follows, so
     * observers of this binding are not told the model changed.
     */
    public void setVm(com.melberix.lunar.viewmodel.course.CourseDetailViewModel Vm) {
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every slot, since none is ever registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags makes hasPendingBindings return false after the first pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
