/*
 * Binds one editable role row to an ActorVO, a landscapeStage flag and an ObserverAction. Each
 * setter stores its value, sets a dirty bit and requests a rebind, and executeBindings later takes
 * and clears those bits so it updates only the views that depend on them. Property changes on the
 * bound actor arrive through onFieldChange, which marks finer bits for selected, name, locked and
 * editStatus. The observer's isPad choice picks between two dimension resources for every size,
 * margin and text size. The row's click listeners report back through _internalCallbackOnClick
 * with a numeric source id, and each forwards the current actor to the observer.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.dbfunc.BindAdapters;
import com.dranorel.creativecenter.dbfunc.DBExtendFunc;

/**
 * Implements the click Listener interface so that each per-view listener built in the constructor
 * calls back into _internalCallbackOnClick with its own source id.
 */
public class RobotcreativeItemEditRoleBindingImpl extends RobotcreativeItemEditRoleBinding implements com.dranorel.creativecenter.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only move_view_bg and group2 are looked up by resource id, and they land in bindings
        // slots 17 and 18, which the constructor casts to View and Group.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.move_view_bg, 17);
        sViewsWithIds.put(R.id.group2, 18);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView5;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback65;
    /**
     * Each listener field gets a fixed source id in the constructor: 59 is 1 (shadow), 60 is 2
     * (more), 61 is 3 (delete), 62 is 4 (copy), 63 is 5 (rename), 64 is 6 (lock) and 65 is 7
     * (visibility). _internalCallbackOnClick switches on that id, so the field, the id and the
     * view it is attached to must stay in step.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback64;
    @Nullable
    private final android.view.View.OnClickListener mCallback59;
    @Nullable
    private final android.view.View.OnClickListener mCallback62;
    @Nullable
    private final android.view.View.OnClickListener mCallback63;
    @Nullable
    private final android.view.View.OnClickListener mCallback60;
    @Nullable
    private final android.view.View.OnClickListener mCallback61;

    /**
     * mapBindings collects 19 views from the root into slots 0 to 18, and the private constructor
     * then casts each slot by position.
     */
    public RobotcreativeItemEditRoleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private RobotcreativeItemEditRoleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observed object slot, id 0, which setActor registers
        // the actor in and onFieldChange switches on. The slot order must match the base class
        // constructor's parameter order, or views would be cast to the wrong field.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.constraintlayout.widget.Group) bindings[18]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[16]
            , (android.view.View) bindings[17]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[1]
            );
        // Clears the tags left on each bound view from the binding lookup, so the views keep no
        // lookup tag after construction.
        this.clRoot.setTag(null);
        this.desLayout.setTag(null);
        this.ivCopy.setTag(null);
        this.ivDel.setTag(null);
        this.ivLock.setTag(null);
        this.ivLockStatus.setTag(null);
        this.ivLockStatusLandscape.setTag(null);
        this.ivMore.setTag(null);
        this.ivRename.setTag(null);
        this.ivShadow.setTag(null);
        this.ivShow.setTag(null);
        this.ivVisible2.setTag(null);
        // mboundView5 has no field in the base class, and it is kept here only so it can receive
        // its end margin in executeBindings.
        this.mboundView5 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.text.setTag(null);
        this.tvDes.setTag(null);
        this.tvTitle.setTag(null);
        this.viewBg.setTag(null);
        // Links the root view to this binding.
        setRootTag(root);
        // listeners
        mCallback65 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 7);
        mCallback64 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 6);
        mCallback59 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 1);
        mCallback62 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 4);
        mCallback63 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 5);
        mCallback60 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 2);
        mCallback61 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 3);
        // Marks everything dirty so the first executeBindings pass fills every view, including the
        // two listeners that are only set on a full rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the full-rebind bit, and every mask in executeBindings includes it. The
                // other request bits are 0x1 actor, 0x2 landscapeStage, 0x4 observer, 0x8
                // selected, 0x10 name, 0x20 locked and 0x40 editStatus. Assigning rather than
                // OR-ing also replaces the all-ones starting value.
                mDirtyFlags = 0x80L;
        }
        // Schedules executeBindings instead of binding immediately, so several setter calls fold
        // into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit counts, including those set by onChangeActor after a property change
            // on the actor.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by BR id. An unknown id returns false and leaves all state untouched, while a
        // known id with a value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.landscapeStage == variableId) {
            setLandscapeStage((java.lang.Boolean) variable);
        }
        else if (BR.actor == variableId) {
            setActor((com.dranorel.creativestore.bean.ActorVO) variable);
        }
        else if (BR.observer == variableId) {
            setObserver((com.dranorel.creativecenter.callback.ObserverAction) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * A null value is allowed: safeUnbox later turns it into false, which shows the description
     * layout and hides the landscape lock icon.
     */
    public void setLandscapeStage(@Nullable java.lang.Boolean LandscapeStage) {
        this.mLandscapeStage = LandscapeStage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.landscapeStage);
        super.requestRebind();
    }
    public void setActor(@Nullable com.dranorel.creativestore.bean.ActorVO Actor) {
        // Moves observation from the previous actor to this one before storing it, so only the
        // current actor's property changes reach onFieldChange.
        updateRegistration(0, Actor);
        this.mActor = Actor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.actor);
        super.requestRebind();
    }
    /**
     * Setting 0x4 makes the next pass recompute every dimension. The click handlers read mObserver
     * when a click happens, so a new observer receives clicks even before that rebind runs.
     */
    public void setObserver(@Nullable com.dranorel.creativecenter.callback.ObserverAction Observer) {
        this.mObserver = Observer;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.observer);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the actor, is observed. Any other id returns false, which requests
        // no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeActor((com.dranorel.creativestore.bean.ActorVO) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActor(com.dranorel.creativestore.bean.ActorVO Actor, int fieldId) {
        // A whole-object change sets the same bit as replacing the actor, so every actor-dependent
        // group is recomputed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.selected) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.locked) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.editStatus) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // A change to any other actor property returns false, so no rebind is requested for it.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so bits set by a setter while this pass
            // runs survive and trigger the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads each variable once into a local, so the whole pass works from one consistent set
        // of values even if a setter runs meanwhile.
        java.lang.Boolean landscapeStage = mLandscapeStage;
        com.dranorel.creativestore.bean.ActorVO actor = mActor;
        com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
        boolean safeUnboxLandscapeStage = false;
        int desLayoutVisibility = 0;
        java.lang.String actorName = null;
        boolean actorLocked = false;
        int ivLockStatusVisibility = 0;
        int ivShadowVisibility = 0;
        boolean actorIsEditStatus = false;
        boolean notActorIsEditStatus = false;
        int ivLockStatusLandscapeVisibility = 0;
        float clRootHeight = 0;
        float ivCopySize = 0;
        float ivCopyMarginEnd = 0;
        float ivDelSize = 0;
        float ivLockSize = 0;
        float ivLockMarginEnd = 0;
        float ivLockStatusSize = 0;
        float ivLockStatusLandscapeSize = 0;
        float ivLockStatusLandscapeMarginStart = 0;
        float ivMoreSize = 0;
        float ivMoreMarginEnd = 0;
        float ivRenameSize = 0;
        float ivRenameMarginEnd = 0;
        float ivShadowSize = 0;
        float ivShadowMarginStart = 0;
        float ivShowSize = 0;
        float ivShowMarginStart = 0;
        float ivVisible2Size = 0;
        float mboundView5MarginEnd = 0;
        float textMarginStart = 0;
        float tvDesTextSize = 0;
        float tvTitleTextSize = 0;

        // 0x82 means landscapeStage changed or a full rebind is pending.
        if ((dirtyFlags & 0x82L) != 0) {
                // read safeUnbox(landscapeStage)
                safeUnboxLandscapeStage = ViewDataBinding.safeUnbox(landscapeStage);
            if((dirtyFlags & 0x82L) != 0) {
                if(safeUnboxLandscapeStage) {
                        // The high bits such as 0x8000 and 0x4000 record which branch of a choice
                        // was taken, and they are OR-ed only into the local copy. The locked bit
                        // 0x800000000 is the one read again later.
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
                if (safeUnboxLandscapeStage) {
                    // 8 is View.GONE and 0 is View.VISIBLE, so the description layout is hidden in
                    // landscape and shown otherwise.
                    desLayoutVisibility = 8;
                } else {
                    desLayoutVisibility = 0;
                }
        }
        // 0xfb covers every actor-related bit plus landscapeStage and full rebind, but not 0x4. A
        // change to the observer alone therefore skips all actor reads.
        if ((dirtyFlags & 0xfbL) != 0) {
            // 0xa3 is actor, landscapeStage, locked or full rebind, which are the inputs of both
            // lock icons. A null actor leaves actorLocked false.
            if ((dirtyFlags & 0xa3L) != 0) {
                    if (actor != null) {
                        // read actor.locked
                        actorLocked = actor.isLocked();
                    }
                if((dirtyFlags & 0xa3L) != 0) {
                    if(actorLocked) {
                            dirtyFlags |= 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000L;
                    }
                }
                if((dirtyFlags & 0xa1L) != 0) {
                    if(actorLocked) {
                            dirtyFlags |= 0x200000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000000000L;
                    }
                }
                    // ivLockStatus is gone only when the actor is unlocked and an actor, locked or
                    // full-rebind bit is set. When only landscapeStage changed the value stays 0,
                    // but it is not applied in that case, because setVisibility runs only under
                    // 0xa1.
                    if ((dirtyFlags & 0xa1L) != 0 && !actorLocked) {
                        ivLockStatusVisibility = 8;
                    } else {
                        ivLockStatusVisibility = 0;
                    }
            }
            // 0x89 is actor, selected or full rebind. For example, when only selected flips to
            // true, 0x8 is set and ivShadow becomes visible (0), and it is hidden (8) when
            // selected is false or the actor is null.
            if ((dirtyFlags & 0x89L) != 0) {
                    boolean actorSelected = false;
                    if (actor != null) {
                        // read actor.selected
                        actorSelected = actor.isSelected();
                    }
                if((dirtyFlags & 0x89L) != 0) {
                    if(actorSelected) {
                            dirtyFlags |= 0x2000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000000L;
                    }
                }
                if (actorSelected) {
                    ivShadowVisibility = 0;
                } else {
                    ivShadowVisibility = 8;
                }
            }
            // 0x91 is actor, name or full rebind. With a null actor, actorName stays null and that
            // null is what reaches setText.
            if ((dirtyFlags & 0x91L) != 0) {
                    if (actor != null) {
                        // read actor.name
                        actorName = actor.getName();
                    }
            }
            // 0xc1 is actor, editStatus or full rebind. A null actor gives editStatus false and
            // its negation true, so only the visibility toggle is clickable.
            if ((dirtyFlags & 0xc1L) != 0) {
                    if (actor != null) {
                        // read actor.editStatus
                        actorIsEditStatus = actor.isEditStatus();
                    }
                    // read !actor.editStatus
                    notActorIsEditStatus = !actorIsEditStatus;
            }
        }
        // 0x84 is observer or full rebind. A null observer counts as not a pad and gets the
        // smaller dimensions.
        if ((dirtyFlags & 0x84L) != 0) {
                boolean observerIsPad = false;
                if (observer != null) {
                    // read observer.isPad()
                    observerIsPad = observer.isPad();
                }
            if((dirtyFlags & 0x84L) != 0) {
                if(observerIsPad) {
                        // These bits only record the pad branch of each dimension choice that
                        // follows, and the non-pad branch sets the bit just below each one.
                        dirtyFlags |= 0x200L | 0x800L | 0x2000L | 0x20000L | 0x80000L | 0x200000L | 0x800000L
                                | 0x2000000L | 0x8000000L | 0x20000000L | 0x80000000L | 0x200000000L | 0x2000000000L
                                | 0x8000000000L | 0x20000000000L | 0x200000000000L | 0x800000000000L | 0x8000000000000L
                                | 0x20000000000000L | 0x80000000000000L | 0x800000000000000L | 0x2000000000000000L;
                }
                else {
                        dirtyFlags |= 0x100L | 0x400L | 0x1000L | 0x10000L | 0x40000L | 0x100000L | 0x400000L
                                | 0x1000000L | 0x4000000L | 0x10000000L | 0x40000000L | 0x100000000L | 0x1000000000L
                                | 0x4000000000L | 0x10000000000L | 0x100000000000L | 0x400000000000L | 0x4000000000000L
                                | 0x10000000000000L | 0x40000000000000L | 0x400000000000000L | 0x1000000000000000L;
                }
            }
            // getDimension returns pixels as a float, already scaled for the display. For example,
            // the pad case takes the 12dp resource for ivMore's end margin, and otherwise the 8dp
            // one.
            ivMoreMarginEnd = ivMore.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_12dp : R.dimen.creative_dimen_8dp);
            ivShowSize = ivShow.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_38dp : R.dimen.creative_dimen_32dp);
            ivRenameSize = ivRename.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_36dp : R.dimen.creative_dimen_28dp);
            ivLockStatusLandscapeMarginStart = ivLockStatusLandscape.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_6dp : R.dimen.creative_dimen_4dp);
            ivLockMarginEnd = ivLock.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_12dp);
            ivLockSize = ivLock.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_36dp : R.dimen.creative_dimen_28dp);
            tvTitleTextSize = tvTitle.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_14dp);
            ivCopySize = ivCopy.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_36dp : R.dimen.creative_dimen_28dp);
            clRootHeight = clRoot.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_72dp : R.dimen.creative_dimen_65dp);
            ivShadowSize = ivShadow.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_56dp : R.dimen.creative_dimen_44dp);
            mboundView5MarginEnd = mboundView5.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_8dp);
            ivCopyMarginEnd = ivCopy.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_12dp);
            ivLockStatusSize = ivLockStatus.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_14dp : R.dimen.creative_dimen_12dp);
            ivShowMarginStart = ivShow.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_19dp : R.dimen.creative_dimen_17dp);
            textMarginStart = text.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_76dp : R.dimen.creative_dimen_73dp);
            ivRenameMarginEnd = ivRename.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_12dp);
            ivLockStatusLandscapeSize = ivLockStatusLandscape.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_14dp : R.dimen.creative_dimen_12dp);
            ivDelSize = ivDel.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_36dp : R.dimen.creative_dimen_28dp);
            ivVisible2Size = ivVisible2.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_36dp : R.dimen.creative_dimen_28dp);
            tvDesTextSize = tvDes.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_14dp : R.dimen.creative_dimen_12dp);
            ivMoreSize = ivMore.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_36dp : R.dimen.creative_dimen_28dp);
            ivShadowMarginStart = ivShadow.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_7dp);
        }
        // landscapeStage is only needed here when the actor is locked
        if ((dirtyFlags & 0x800000000L) != 0) {
                // The earlier unbox runs only under 0x82. When only locked changed (0x20), that
                // block is skipped and safeUnboxLandscapeStage would still be false, so the value
                // is re-read whenever the locked branch bit was set.
                safeUnboxLandscapeStage = ViewDataBinding.safeUnbox(landscapeStage);
            if ((dirtyFlags & 0x82L) != 0) {
                if(safeUnboxLandscapeStage) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
        }
        if ((dirtyFlags & 0xa3L) != 0) {
                // read actor.locked ? safeUnbox(landscapeStage) : false
                boolean actorLockedLandscapeStage = actorLocked ? safeUnboxLandscapeStage : false;
            if((dirtyFlags & 0xa3L) != 0) {
                if(actorLockedLandscapeStage) {
                        dirtyFlags |= 0x80000000000L;
                }
                else {
                        dirtyFlags |= 0x40000000000L;
                }
            }
                if (actorLockedLandscapeStage) {
                    ivLockStatusLandscapeVisibility = 0;
                } else {
                    ivLockStatusLandscapeVisibility = 8;
                }
        }
        if ((dirtyFlags & 0x84L) != 0) {
            // The observer-derived sizes are pushed to the views only under 0x84, so a change that
            // touches only the actor leaves every size and margin as it was.
            DBExtendFunc.setLayoutHeight(this.clRoot, clRootHeight);
            DBExtendFunc.setLayoutHeight(this.ivCopy, ivCopySize);
            DBExtendFunc.setLayoutMarginEnd(this.ivCopy, ivCopyMarginEnd);
            DBExtendFunc.setLayoutWitdh(this.ivCopy, ivCopySize);
            DBExtendFunc.setLayoutHeight(this.ivDel, ivDelSize);
            DBExtendFunc.setLayoutWitdh(this.ivDel, ivDelSize);
            DBExtendFunc.setLayoutHeight(this.ivLock, ivLockSize);
            DBExtendFunc.setLayoutMarginEnd(this.ivLock, ivLockMarginEnd);
            DBExtendFunc.setLayoutWitdh(this.ivLock, ivLockSize);
            DBExtendFunc.setLayoutHeight(this.ivLockStatus, ivLockStatusSize);
            DBExtendFunc.setLayoutWitdh(this.ivLockStatus, ivLockStatusSize);
            DBExtendFunc.setLayoutHeight(this.ivLockStatusLandscape, ivLockStatusLandscapeSize);
            DBExtendFunc.setLayoutMarginStart(this.ivLockStatusLandscape, ivLockStatusLandscapeMarginStart);
            DBExtendFunc.setLayoutWitdh(this.ivLockStatusLandscape, ivLockStatusLandscapeSize);
            DBExtendFunc.setLayoutHeight(this.ivMore, ivMoreSize);
            DBExtendFunc.setLayoutMarginEnd(this.ivMore, ivMoreMarginEnd);
            DBExtendFunc.setLayoutWitdh(this.ivMore, ivMoreSize);
            DBExtendFunc.setLayoutHeight(this.ivRename, ivRenameSize);
            DBExtendFunc.setLayoutMarginEnd(this.ivRename, ivRenameMarginEnd);
            DBExtendFunc.setLayoutWitdh(this.ivRename, ivRenameSize);
            DBExtendFunc.setLayoutHeight(this.ivShadow, ivShadowSize);
            DBExtendFunc.setLayoutMarginStart(this.ivShadow, ivShadowMarginStart);
            DBExtendFunc.setLayoutWitdh(this.ivShadow, ivShadowSize);
            DBExtendFunc.setLayoutHeight(this.ivShow, ivShowSize);
            DBExtendFunc.setLayoutMarginStart(this.ivShow, ivShowMarginStart);
            DBExtendFunc.setLayoutWitdh(this.ivShow, ivShowSize);
            DBExtendFunc.setLayoutHeight(this.ivVisible2, ivVisible2Size);
            DBExtendFunc.setLayoutWitdh(this.ivVisible2, ivVisible2Size);
            DBExtendFunc.setLayoutMarginEnd(this.mboundView5, mboundView5MarginEnd);
            DBExtendFunc.setLayoutMarginStart(this.text, textMarginStart);
            DBExtendFunc.setTextSize(this.tvDes, tvDesTextSize);
            DBExtendFunc.setTextSize(this.tvTitle, tvTitleTextSize);
        }
        if ((dirtyFlags & 0x82L) != 0) {
            // Applied only when landscapeStage changed or on a full rebind, matching where
            // desLayoutVisibility was computed.
            this.desLayout.setVisibility(desLayoutVisibility);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            // These adapters run only when the actor is replaced or on a full rebind (0x81). A
            // change to actor.selected alone (0x8) does not run bindSelect again; it only updates
            // ivShadow's visibility.
            BindAdapters.bindSelect(this.ivCopy, actor);
            BindAdapters.bindSelect(this.ivDel, actor);
            BindAdapters.bindlock(this.ivLock, actor);
            BindAdapters.bindSelect(this.ivLockStatus, actor);
            BindAdapters.bindSelect(this.ivLockStatusLandscape, actor);
            BindAdapters.bindSelect(this.ivMore, actor);
            BindAdapters.bindSelect(this.ivRename, actor);
            BindAdapters.bindDisplay(this.ivVisible2, actor);
            BindAdapters.bindText(this.tvDes, actor);
            BindAdapters.bindActor(this.tvDes, actor);
            BindAdapters.bindText(this.tvTitle, actor);
            BindAdapters.bindSelect(this.viewBg, actor);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // setOnClick attaches the listener and sets clickable from the flag. Copy, delete,
            // lock and rename respond only while the actor is in edit status, and the visibility
            // toggle responds only outside it.
            ViewBindingAdapter.setOnClick(this.ivCopy, mCallback62, actorIsEditStatus);
            ViewBindingAdapter.setOnClick(this.ivDel, mCallback61, actorIsEditStatus);
            ViewBindingAdapter.setOnClick(this.ivLock, mCallback64, actorIsEditStatus);
            ViewBindingAdapter.setOnClick(this.ivRename, mCallback63, actorIsEditStatus);
            ViewBindingAdapter.setOnClick(this.ivVisible2, mCallback65, notActorIsEditStatus);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            // Uses the same 0xa1 mask under which ivLockStatusVisibility was given its
            // locked-based value.
            this.ivLockStatus.setVisibility(ivLockStatusVisibility);
        }
        if ((dirtyFlags & 0xa3L) != 0) {
            // Uses 0xa3, so this icon also refreshes when only landscapeStage changes.
            this.ivLockStatusLandscape.setVisibility(ivLockStatusLandscapeVisibility);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // The more and shadow listeners depend on no variable, because the callbacks read the
            // fields at click time, so they are attached only on a full rebind.
            this.ivMore.setOnClickListener(mCallback60);
            this.ivShadow.setOnClickListener(mCallback59);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            // Uses the same 0x89 mask under which ivShadowVisibility was computed, so a stale 8
            // default is never applied.
            this.ivShadow.setVisibility(ivShadowVisibility);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            // Updates the title only when the actor, its name or a full rebind is pending.
            TextViewBindingAdapter.setText(this.tvTitle, actorName);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mActor and mObserver at click time rather than using the values from the
        // last binding pass. Nothing happens when the observer is null, and a null actor is passed
        // on as it is.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // actor
                com.dranorel.creativestore.bean.ActorVO actor = mActor;
                // observer
                com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
                // observer != null
                boolean observerJavaLangObjectNull = false;
                // observer
                com.dranorel.creativecenter.callback.ObserverAction observer1 = mObserver;



                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {


                    // Source id 1 comes from the ivShadow listener.
                    observer1.clickActorStyle(actor);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // observer
                com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
                // actor
                com.dranorel.creativestore.bean.ActorVO actor = mActor;
                // observer != null
                boolean observerJavaLangObjectNull = false;
                // observer
                com.dranorel.creativecenter.callback.ObserverAction observer1 = mObserver;



                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {


                    // Source id 4 comes from ivCopy, which is clickable only in edit status.
                    observer1.clickCopy(actor);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // actor
                com.dranorel.creativestore.bean.ActorVO actor = mActor;
                // observer != null
                boolean observerJavaLangObjectNull = false;
                // observer
                com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
                // observer
                com.dranorel.creativecenter.callback.ObserverAction observer1 = mObserver;



                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {


                    // Source id 7 comes from ivVisible2, which is clickable only outside edit
                    // status, and it always passes false as the second argument.
                    observer1.clickDisplay(actor, false);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // observer != null
                boolean observerJavaLangObjectNull = false;
                // actor
                com.dranorel.creativestore.bean.ActorVO actor = mActor;
                // observer
                com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
                // observer
                com.dranorel.creativecenter.callback.ObserverAction observer1 = mObserver;



                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {


                    // Source id 6 comes from ivLock.
                    observer1.clickLock(actor);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // actor
                com.dranorel.creativestore.bean.ActorVO actor = mActor;
                // observer
                com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
                // observer
                com.dranorel.creativecenter.callback.ObserverAction observer1 = mObserver;
                // observer != null
                boolean observerJavaLangObjectNull = false;



                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {


                    // Source id 2 comes from ivMore, whose listener is always attached.
                    observer1.clickMore(actor);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // observer != null
                boolean observerJavaLangObjectNull = false;
                // observer
                com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
                // actor
                com.dranorel.creativestore.bean.ActorVO actor = mActor;
                // observer
                com.dranorel.creativecenter.callback.ObserverAction observer1 = mObserver;



                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {


                    // Source id 5 comes from ivRename.
                    observer1.clickRename(actor);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // actor
                com.dranorel.creativestore.bean.ActorVO actor = mActor;
                // observer
                com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
                // observer
                com.dranorel.creativecenter.callback.ObserverAction observer1 = mObserver;
                // observer != null
                boolean observerJavaLangObjectNull = false;



                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {


                    // Source id 3 comes from ivDel.
                    observer1.clickDel(actor);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
