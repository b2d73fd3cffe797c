/*
 * Binds a screen whose sizes switch between two sets of dimensions and whose three buttons pass
 * clicks to an ObserverAction. Setting the observer or calling invalidateAll sets dirty bits and
 * requests a rebind. executeBindings then takes and clears those bits, asks the observer whether
 * it is in pad mode, reads one member of each dimension pair, and pushes the pixel values into the
 * views through DBExtendFunc. Click listeners are created once and attached only on a full rebind,
 * and each one looks up the current observer when the click happens. The dirty bits are shared
 * between the setters and the binding pass under the object's lock.
 */
package com.melberix.creativecenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;
import com.dranorel.creativecenter.callback.ObserverAction;

public class CreativeViewCreateRoleBindingImpl extends CreativeViewCreateRoleBinding implements com.melberix.creativecenter.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no included layouts and no id table, mapBindings fills all nine slots from the tags
        // the views carry.
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Each wrapper is built with this object and a fixed id, and on a click it calls back into
     * _internalCallbackOnClick with that id.
     */
    private final View.OnClickListener mCallback42;
    private final View.OnClickListener mCallback40;
    private final View.OnClickListener mCallback41;

    public CreativeViewCreateRoleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of nine sizes the array mapBindings fills, so it must cover the highest index
        // the private constructor reads, which is bindings[8].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CreativeViewCreateRoleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (com.melberix.creativecenter.customview.DragRecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tags that mapBindings used to find each view, so the app can use view tags
        // freely. setRootTag then links the root view back to this binding.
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
        mCallback42 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 3);
        mCallback40 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 1);
        mCallback41 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 2);
        // Sets the full-rebind bit, so the first pass computes every dimension and attaches the
        // listeners before any observer is set. With a null observer, the smaller values are used.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 0x2 means rebind everything. Assigning it, rather than OR-ing it in, drops bit 0x1,
        // which does no harm because 0x2 passes every check that 0x1 would pass (the 0x3 and 0x2
        // masks).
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.observer is accepted, and any other id returns false. A value that is not an
        // ObserverAction throws ClassCastException at the cast, while null is accepted and clears
        // the observer.
        if (BR.observer == variableId) {
            setObserver((com.dranorel.creativecenter.callback.ObserverAction) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setObserver(@Nullable com.dranorel.creativecenter.callback.ObserverAction observer) {
        // The field is written before the dirty bit is set under the lock, so a pass that reads
        // the bit under that same lock also sees the new observer.
        this.mObserver = observer;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.observer);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the bits in one locked step. A setter that runs while this pass
        // applies values therefore sets a fresh bit and schedules another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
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
        // Read once into a local, so every value in this pass comes from the same observer even if
        // setObserver runs meanwhile.
        ObserverAction observer = mObserver;
        boolean isPad = false;

        // Runs when the observer changed (0x1) or a full rebind was requested (0x2); either one
        // requires recomputing every dimension.
        if ((dirtyFlags & 0x3L) != 0) {
                // With no observer, isPad stays false and the smaller set applies; for example,
                // clFunc then gets the width of the 120dp resource.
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

                // tablet layouts take the larger dimension of each pair
                bottomPadding = isPad? flBottom.getResources().getDimension(R.dimen.creative_dimen_20dp) : flBottom.getResources().getDimension(R.dimen.creative_dimen_13dp);
                // getDimension returns the resource already scaled to pixels as a float. For
                // example, in pad mode funcWidth holds the 140dp resource in pixels.
                funcWidth = isPad? clFunc.getResources().getDimension(R.dimen.creative_dimen_140dp) : clFunc.getResources().getDimension(R.dimen.creative_dimen_120dp);
                delScreenPadding = isPad? ivDelScreen.getResources().getDimension(R.dimen.creative_dimen_14dp) : ivDelScreen.getResources().getDimension(R.dimen.creative_dimen_12dp);
                rolesMarginHorizontal = isPad? rvRoles.getResources().getDimension(R.dimen.creative_dimen_6dp) : rvRoles.getResources().getDimension(R.dimen.creative_dimen_4dp);
                screensHeight = isPad? rvScreens.getResources().getDimension(R.dimen.creative_dimen_48dp) : rvScreens.getResources().getDimension(R.dimen.creative_dimen_38dp);
                rolesMarginTop = isPad? rvRoles.getResources().getDimension(R.dimen.creative_dimen_6dp) : rvRoles.getResources().getDimension(R.dimen.creative_dimen_2dp);
                // Reads the same resource as funcWidth in each mode (140dp or 120dp), so the end
                // margin of rvScreens always equals the width given to clFunc.
                screensMarginEnd = isPad? rvScreens.getResources().getDimension(R.dimen.creative_dimen_140dp) : rvScreens.getResources().getDimension(R.dimen.creative_dimen_120dp);
                addScreenSize = isPad? ivAddScreen.getResources().getDimension(R.dimen.creative_dimen_64dp) : ivAddScreen.getResources().getDimension(R.dimen.creative_dimen_48dp);
                addRoleHeight = isPad? tvAddRole.getResources().getDimension(R.dimen.creative_dimen_44dp) : tvAddRole.getResources().getDimension(R.dimen.creative_dimen_32dp);
                addRolePaddingStart = isPad? tvAddRole.getResources().getDimension(R.dimen.creative_dimen_20dp) : tvAddRole.getResources().getDimension(R.dimen.creative_dimen_12dp);
                // Uses the same pair (64dp or 48dp) as addScreenSize and delScreenSize, so both
                // square icons match the height of flScreenLayout.
                screenLayoutHeight = isPad? flScreenLayout.getResources().getDimension(R.dimen.creative_dimen_64dp) : flScreenLayout.getResources().getDimension(R.dimen.creative_dimen_48dp);
                delScreenSize = isPad? ivDelScreen.getResources().getDimension(R.dimen.creative_dimen_64dp) : ivDelScreen.getResources().getDimension(R.dimen.creative_dimen_48dp);
                addRolePaddingEnd = isPad? tvAddRole.getResources().getDimension(R.dimen.creative_dimen_18dp) : tvAddRole.getResources().getDimension(R.dimen.creative_dimen_10dp);
                addRoleTextSize = isPad? tvAddRole.getResources().getDimension(R.dimen.creative_dimen_18dp) : tvAddRole.getResources().getDimension(R.dimen.creative_dimen_14dp);
                screenLayoutMargin = isPad? flScreenLayout.getResources().getDimension(R.dimen.creative_dimen_6dp) : flScreenLayout.getResources().getDimension(R.dimen.creative_dimen_4dp);
                addScreenPadding = isPad? ivAddScreen.getResources().getDimension(R.dimen.creative_dimen_14dp) : ivAddScreen.getResources().getDimension(R.dimen.creative_dimen_12dp);
        }
        // Values are applied under the same condition that computed them, so the zero defaults
        // declared above never reach a view.
        if ((dirtyFlags & 0x3L) != 0) {

            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.clFunc, funcWidth);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.flBottom, bottomPadding);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.flScreenLayout, screenLayoutHeight);
            // One value goes to both the start and end margins, so flScreenLayout is inset equally
            // on each side; rvRoles does the same below.
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.flScreenLayout, screenLayoutMargin);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.flScreenLayout, screenLayoutMargin);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivAddScreen, addScreenSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivAddScreen, addScreenSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivAddScreen, addScreenPadding);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivDelScreen, delScreenSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivDelScreen, delScreenSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPadding(this.ivDelScreen, delScreenPadding);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.rvRoles, rolesMarginHorizontal);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.rvRoles, rolesMarginHorizontal);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginTop(this.rvRoles, rolesMarginTop);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.rvScreens, screensHeight);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.rvScreens, screensMarginEnd);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.tvAddRole, addRoleHeight);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPaddingEnd(this.tvAddRole, addRolePaddingEnd);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPaddingStart(this.tvAddRole, addRolePaddingStart);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.tvAddRole, addRoleTextSize);
        }
        // Listeners are set only on a full rebind. A new observer alone (0x1) leaves them in
        // place, since the click handler reads mObserver at click time.
        if ((dirtyFlags & 0x2L) != 0) {

            this.ivAddScreen.setOnClickListener(mCallback41);
            this.ivDelScreen.setOnClickListener(mCallback40);
            this.tvAddRole.setOnClickListener(mCallback42);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        // Ids come from the constructor: 1 is on ivDelScreen, 2 is on ivAddScreen and 3 is on
        // tvAddRole.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                ObserverAction observer = mObserver;
                // A click that arrives while no observer is set does nothing. Of the three
                // handlers, only clickAddActor receives the clicked view.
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
