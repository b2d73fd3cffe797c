/*
 * Binds the live-course header to a CourseDetailViewModel. It finds the views once through
 * mapBindings, watches the model's liveTeacherIcon and liveTeacherName observables, and pushes
 * their values into detailBarIcon and headName. Setters and field-change callbacks only set bits
 * in mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits and
 * refreshes just the views whose inputs changed. Every access to the flags is guarded by
 * synchronized(this).
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;

public class FragmentCourseDetailV2HeadLiveBindingImpl extends FragmentCourseDetailV2HeadLiveBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.live_cover_bg, 3);
        sViewsWithIds.put(R.id.detail_bar_back, 4);
        sViewsWithIds.put(R.id.head_title, 5);
    }

    private final androidx.core.widget.NestedScrollView rootLayout;

    public FragmentCourseDetailV2HeadLiveBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: 0 is the root, 1 and 2 are filled from the layout's binding tags, and 3 to 5
        // come from the id table above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentCourseDetailV2HeadLiveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 tracks liveTeacherIcon and 1 tracks liveTeacherName, matching
        // the ids used by onFieldChange and updateRegistration.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (com.melberix.lunar.view.FontTextView) bindings[2]
            , (com.melberix.lunar.view.FontTextView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            );
        this.detailBarIcon.setTag(null);
        this.headName.setTag(null);
        this.rootLayout = (androidx.core.widget.NestedScrollView) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings pass reads the model even if setVm
        // is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR. Bit 0x8 on its own refreshes both views,
                // because it lies inside both masks, 0xd and 0xe.
                mDirtyFlags = 0x8L;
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
        if (37 == variableId) {
            setVm((com.melberix.lunar.viewmodel.course.CourseDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(com.melberix.lunar.viewmodel.course.CourseDetailViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 lies in both masks, so a new model refreshes the icon and the name and
            // re-registers both observables.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmLiveTeacherIcon((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmLiveTeacherName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmLiveTeacherIcon(androidx.databinding.ObservableField<java.lang.String> VmLiveTeacherIcon, int fieldId) {
        // Field id 0 means the whole observable changed, which is what an ObservableField reports
        // on set. Any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLiveTeacherName(androidx.databinding.ObservableField<java.lang.String> VmLiveTeacherName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means changes that arrive while views are being
            // updated set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmLiveTeacherIconGet = null;
        com.melberix.lunar.viewmodel.course.CourseDetailViewModel vm = mVm;
        androidx.databinding.ObservableField<java.lang.String> vmLiveTeacherIcon = null;
        java.lang.String vmLiveTeacherNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmLiveTeacherName = null;

        if ((dirtyFlags & 0xfL) != 0) {
                // Example: only the icon changed, so dirtyFlags is 0x1. Then 0x1 & 0xd is 1 and
                // this branch runs, while 0x1 & 0xe is 0 and the name branch is skipped.
                if((dirtyFlags & 0xdL) != 0) {
                    if (vm != null) {
                        // read vm.liveTeacherIcon
                        vmLiveTeacherIcon = vm.getLiveTeacherIcon();
                    }
                    // Registering again on each pass moves the listener to the current model's
                    // field. A null field drops the old registration.
                    updateRegistration(0, vmLiveTeacherIcon);


                    if (vmLiveTeacherIcon != null) {
                        // read vm.liveTeacherIcon.get()
                        vmLiveTeacherIconGet = vmLiveTeacherIcon.get();
                    }
                }
                if((dirtyFlags & 0xeL) != 0) {
                    if (vm != null) {
                        // read vm.liveTeacherName
                        vmLiveTeacherName = vm.getLiveTeacherName();
                    }
                    updateRegistration(1, vmLiveTeacherName);


                    if (vmLiveTeacherName != null) {
                        // read vm.liveTeacherName.get()
                        vmLiveTeacherNameGet = vmLiveTeacherName.get();
                    }
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            com.melberix.lunar.viewmodel.course.CourseDetailViewModel.loadLiveHeadIcon(this.detailBarIcon, vmLiveTeacherIconGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Uses the same mask as the read above, so vmLiveTeacherNameGet is passed here only
            // after it was read in this pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headName, vmLiveTeacherNameGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.liveTeacherIcon
        flag 1 (0x2L): vm.liveTeacherName
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
