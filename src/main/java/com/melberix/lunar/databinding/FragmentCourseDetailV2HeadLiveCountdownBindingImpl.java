/*
 * Binds the live countdown header to a CourseDetailViewModel. mapBindings finds thirteen views,
 * but only detailBarIcon and headName get model data: the teacher icon goes through
 * CourseDetailViewModel.loadLiveHeadIcon and the teacher name is set as text. The other views, the
 * day, hour, minute and second fields among them, are found by id and not written here. State
 * changes pass through mDirtyFlags: setVm and the field callbacks set bits and request a rebind,
 * and executeBindings consumes them.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;

public class FragmentCourseDetailV2HeadLiveCountdownBindingImpl extends FragmentCourseDetailV2HeadLiveCountdownBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 12 hold views that have an id but no expression. Slots 1 and 2 are absent
        // because those views are found by their binding tags.
        sViewsWithIds.put(R.id.live_cover_bg, 3);
        sViewsWithIds.put(R.id.detail_bar_back, 4);
        sViewsWithIds.put(R.id.head_title, 5);
        sViewsWithIds.put(R.id.bg_calendar, 6);
        sViewsWithIds.put(R.id.class_tip, 7);
        sViewsWithIds.put(R.id.live_count_down_tip, 8);
        sViewsWithIds.put(R.id.live_day, 9);
        sViewsWithIds.put(R.id.live_hour, 10);
        sViewsWithIds.put(R.id.live_minute, 11);
        sViewsWithIds.put(R.id.live_second, 12);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentCourseDetailV2HeadLiveCountdownBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Thirteen slots, with slot 0 being the root ConstraintLayout. Slot numbers, not parameter
        // order, decide which view each cast reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private FragmentCourseDetailV2HeadLiveCountdownBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes views in parameter order, so slot 6 goes to bgCalendar and slot 1
        // goes to detailBarIcon. A slot number here must match the id table, or the cast gets the
        // wrong view.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (com.melberix.lunar.view.FontTextView) bindings[2]
            , (com.melberix.lunar.view.FontTextView) bindings[5]
            , (com.melberix.lunar.view.FontTextView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (com.melberix.lunar.view.FontTextView) bindings[9]
            , (com.melberix.lunar.view.FontTextView) bindings[10]
            , (com.melberix.lunar.view.FontTextView) bindings[11]
            , (com.melberix.lunar.view.FontTextView) bindings[12]
            );
        this.detailBarIcon.setTag(null);
        this.headName.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed, including a newly set model whose rebind has
            // not run yet.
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
            // The cast throws ClassCastException if id 37 is given an object that is not a
            // CourseDetailViewModel.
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
            mDirtyFlags |= 0x4L;
        }
        // Tells observers of this binding that variable 37 changed, before the rebind is
        // requested.
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 only ever holds the icon field registered in executeBindings, so the
                // unchecked cast matches.
                return onChangeVmLiveTeacherIcon((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmLiveTeacherName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmLiveTeacherIcon(androidx.databinding.ObservableField<java.lang.String> VmLiveTeacherIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLiveTeacherName(androidx.databinding.ObservableField<java.lang.String> VmLiveTeacherName, int fieldId) {
        // Returning true makes the base class schedule a rebind. Flag 0x2 falls only in mask 0xe,
        // so just the name is refreshed.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmLiveTeacherIconGet = null;
        com.melberix.lunar.viewmodel.course.CourseDetailViewModel vm = mVm;
        androidx.databinding.ObservableField<java.lang.String> vmLiveTeacherIcon = null;
        java.lang.String vmLiveTeacherNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmLiveTeacherName = null;

        // After setVm, dirtyFlags holds 0x4. Both 0x4 & 0xd and 0x4 & 0xe are non-zero, so both
        // fields are read from the new model.
        if ((dirtyFlags & 0xfL) != 0) {
                if((dirtyFlags & 0xdL) != 0) {
                    if (vm != null) {
                        // read vm.liveTeacherIcon
                        vmLiveTeacherIcon = vm.getLiveTeacherIcon();
                    }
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
                    // Registration comes before get(), so later changes to the field come back
                    // through onFieldChange as flag 0x2.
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
