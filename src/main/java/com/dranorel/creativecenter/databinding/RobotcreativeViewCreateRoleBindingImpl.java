/*
 * Binds the role-creation view to an ObserverAction. Its isPad answer chooses tablet or phone
 * values for sixteen sizes, margins, paddings and a text size across the function panel, the
 * bottom frame, the screen strip, the add and delete screen buttons, the role list and the
 * add-role text. Three click listeners send taps on the add-screen button, the delete-screen
 * button and the add-role text back to the same ObserverAction. setObserver sets bit 0x1 and
 * invalidateAll sets bit 0x2. A pass recomputes all sizes when either bit is set and attaches
 * listeners only on 0x2.
 */
package com.dranorel.creativecenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.callback.ObserverAction;

public class RobotcreativeViewCreateRoleBindingImpl extends RobotcreativeViewCreateRoleBinding implements com.dranorel.creativecenter.generated.callback.OnClickListener.Listener {

    /**
     * There are neither included layouts nor id-only views, so all nine views are found by their
     * binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Listener ids: mCallback40 is 1 for ivDelScreen, mCallback41 is 2 for ivAddScreen, and
     * mCallback42 is 3 for tvAddRole. These ids are the case labels in _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback42;
    private final View.OnClickListener mCallback40;
    private final View.OnClickListener mCallback41;

    /**
     * Inflation entry. mapBindings fills a nine-slot array from root for the private constructor.
     */
    public RobotcreativeViewCreateRoleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private RobotcreativeViewCreateRoleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root. Each cast must match the view type found in its slot, or
        // construction fails with ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (com.dranorel.creativecenter.customview.DragRecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the binding tags used to find the views. setRootTag then records this binding on
        // root.
        this.clBg.setTag(null);
        this.clFunc.setTag(null);
        this.flBottom.setTag(null);
        this.flScreenLayout.setTag(null);
        this.ivAddScreen.setTag(null);
        this.ivDelScreen.setTag(null);
        this.rvRoles.setTag(null);
        this.rvScreens.setTag(null);
        this.tvAddRole.setTag(null);
        setRootTag(root);
        // listeners
        mCallback42 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 3);
        mCallback40 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 1);
        mCallback41 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 2);
        // Runs after the three listeners are built, so the first pass under bit 0x2 attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone makes executeBindings redo both the sizes (mask 0x3) and the
                // listeners (mask 0x2).
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit means a binding pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.observer is the only variable; other ids return false and change nothing. A value
        // that is not an ObserverAction throws ClassCastException.
        if (BR.observer == variableId) {
            setObserver((com.dranorel.creativecenter.callback.ObserverAction) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setObserver(@Nullable com.dranorel.creativecenter.callback.ObserverAction observer) {
        // The observer is stored before bit 0x1 is set, so the scheduled pass reads this
        // observer's isPad. A null observer is accepted.
        this.mObserver = observer;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.observer);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under one lock keeps a bit set by a concurrent setter
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float bottomPadding = 0;
        float funcWidth = 0;
        float delScreenPadding = 0;
        float rolesMarginHorizontal = 0;
        float screensHeight = 0;
        float rolesMarginTop = 0;
        float screensMarginEnd = 0;
        float addScreenSize = 0;
        float addRoleHeight = 0;
        float addRolePaddingStart = 0;
        float screenLayoutHeight = 0;
        float delScreenSize = 0;
        float addRolePaddingEnd = 0;
        float addRoleTextSize = 0;
        float screenLayoutMargin = 0;
        float addScreenPadding = 0;
        // The observer is copied once, so the whole pass uses one value. When it is null, isPad
        // stays false and every size takes its phone value.
        ObserverAction observer = mObserver;
        boolean isPad = false;

        if ((dirtyFlags & 0x3L) != 0) {
                if (observer != null) {
                    // read observer.isPad()
                    isPad = observer.isPad();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(isPad) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x2000000L;
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x20000000L;
                        dirtyFlags |= 0x80000000L;
                        dirtyFlags |= 0x200000000L;
                    }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags |= 0x10000000L;
                        dirtyFlags |= 0x40000000L;
                        dirtyFlags |= 0x100000000L;
                    }
            }

                // Each value is a pixel dimension from getDimension. For example, funcWidth uses
                // the resource named creative_dimen_140dp when isPad is true and
                // creative_dimen_120dp otherwise.
                bottomPadding = isPad? flBottom.getResources().getDimension(R.dimen.creative_dimen_20dp) : flBottom.getResources().getDimension(R.dimen.creative_dimen_13dp);
                funcWidth = isPad? clFunc.getResources().getDimension(R.dimen.creative_dimen_140dp) : clFunc.getResources().getDimension(R.dimen.creative_dimen_120dp);
                delScreenPadding = isPad? ivDelScreen.getResources().getDimension(R.dimen.creative_dimen_14dp) : ivDelScreen.getResources().getDimension(R.dimen.creative_dimen_12dp);
                rolesMarginHorizontal = isPad? rvRoles.getResources().getDimension(R.dimen.creative_dimen_6dp) : rvRoles.getResources().getDimension(R.dimen.creative_dimen_4dp);
                screensHeight = isPad? rvScreens.getResources().getDimension(R.dimen.creative_dimen_48dp) : rvScreens.getResources().getDimension(R.dimen.creative_dimen_38dp);
                rolesMarginTop = isPad? rvRoles.getResources().getDimension(R.dimen.creative_dimen_6dp) : rvRoles.getResources().getDimension(R.dimen.creative_dimen_2dp);
                // screensMarginEnd uses the same two resources as funcWidth, so in both modes the
                // screen list's end margin equals the function panel's width.
                screensMarginEnd = isPad? rvScreens.getResources().getDimension(R.dimen.creative_dimen_140dp) : rvScreens.getResources().getDimension(R.dimen.creative_dimen_120dp);
                addScreenSize = isPad? ivAddScreen.getResources().getDimension(R.dimen.creative_dimen_64dp) : ivAddScreen.getResources().getDimension(R.dimen.creative_dimen_48dp);
                addRoleHeight = isPad? tvAddRole.getResources().getDimension(R.dimen.creative_dimen_44dp) : tvAddRole.getResources().getDimension(R.dimen.creative_dimen_32dp);
                addRolePaddingStart = isPad? tvAddRole.getResources().getDimension(R.dimen.creative_dimen_20dp) : tvAddRole.getResources().getDimension(R.dimen.creative_dimen_12dp);
                // screenLayoutHeight, addScreenSize and delScreenSize share the same 64dp and 48dp
                // resources, so the strip and both square buttons keep one height.
                screenLayoutHeight = isPad? flScreenLayout.getResources().getDimension(R.dimen.creative_dimen_64dp) : flScreenLayout.getResources().getDimension(R.dimen.creative_dimen_48dp);
                delScreenSize = isPad? ivDelScreen.getResources().getDimension(R.dimen.creative_dimen_64dp) : ivDelScreen.getResources().getDimension(R.dimen.creative_dimen_48dp);
                addRolePaddingEnd = isPad? tvAddRole.getResources().getDimension(R.dimen.creative_dimen_18dp) : tvAddRole.getResources().getDimension(R.dimen.creative_dimen_10dp);
                // The text size is a pixel value from getDimension like the other fifteen, handed
                // on to DBExtendFunc.setTextSize.
                addRoleTextSize = isPad? tvAddRole.getResources().getDimension(R.dimen.creative_dimen_18dp) : tvAddRole.getResources().getDimension(R.dimen.creative_dimen_14dp);
                screenLayoutMargin = isPad? flScreenLayout.getResources().getDimension(R.dimen.creative_dimen_6dp) : flScreenLayout.getResources().getDimension(R.dimen.creative_dimen_4dp);
                addScreenPadding = isPad? ivAddScreen.getResources().getDimension(R.dimen.creative_dimen_14dp) : ivAddScreen.getResources().getDimension(R.dimen.creative_dimen_12dp);
        }
        // All sixteen values are applied when either bit is set. Each square button receives one
        // value for both width and height, and flScreenLayout and rvRoles each receive one value
        // for both start and end margins.
        if ((dirtyFlags & 0x3L) != 0) {

            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.clFunc, funcWidth);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.flBottom, bottomPadding);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.flScreenLayout, screenLayoutHeight);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.flScreenLayout, screenLayoutMargin);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.flScreenLayout, screenLayoutMargin);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivAddScreen, addScreenSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivAddScreen, addScreenSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivAddScreen, addScreenPadding);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivDelScreen, delScreenSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivDelScreen, delScreenSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivDelScreen, delScreenPadding);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.rvRoles, rolesMarginHorizontal);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.rvRoles, rolesMarginHorizontal);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginTop(this.rvRoles, rolesMarginTop);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.rvScreens, screensHeight);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.rvScreens, screensMarginEnd);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.tvAddRole, addRoleHeight);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPaddingEnd(this.tvAddRole, addRolePaddingEnd);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setViewPaddingStart(this.tvAddRole, addRolePaddingStart);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.tvAddRole, addRoleTextSize);
        }
        // read mObserver at click time, so a later setObserver needs no new listeners.
        if ((dirtyFlags & 0x2L) != 0) {

            this.ivAddScreen.setOnClickListener(mCallback41);
            this.ivDelScreen.setOnClickListener(mCallback40);
            this.tvAddRole.setOnClickListener(mCallback42);
        }
    }

    /**
     * Dispatches by listener id. Id 3 is tvAddRole and passes the tapped view to clickAddActor, 1
     * is ivDelScreen and calls clickDeleteScene, and 2 is ivAddScreen and calls clickAddScene. A
     * null observer turns any click into nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        switch(sourceId) {
            case 3: {
                ObserverAction observer = mObserver;
                if (observer != null) {
                    observer.clickAddActor(view);
                }
                break;
            }
            case 1: {
                ObserverAction observer = mObserver;
                if (observer != null) {
                    observer.clickDeleteScene();
                }
                break;
            }
            case 2: {
                ObserverAction observer = mObserver;
                if (observer != null) {
                    observer.clickAddScene();
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = -1L;
}
