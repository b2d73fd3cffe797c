/*
 * Binds one list item's views to an actor object and an observer callback. Setters and actor
 * property-change events raise bits in mDirtyFlags and schedule a rebind, and executeBindings then
 * updates only the views tied to the raised bits. The observer's pad flag picks one of two
 * dimension resources for each size, margin and text size. The actor's edit status, selection and
 * name drive which views are clickable, whether the shadow shows, and the title. Five click
 * listeners, made once in the constructor, all route to _internalCallbackOnClick, which forwards
 * the click to the observer with the current actor.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;

public class RobotcreativeItemEditBackgroundBindingImpl extends RobotcreativeItemEditBackgroundBinding implements com.dranorel.creativecenter.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings gathers only this layout's own views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views located by id rather than by binding tag, each mapped to its slot in the bindings
     * array: move_view_bg to 8 and group2 to 9.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.move_view_bg, 8);
        sViewsWithIds.put(R.id.group2, 9);
    }
    /**
     * Bit set of pending updates: 0x1 actor replaced, 0x2 observer replaced, 0x4 actor.selected,
     * 0x8 actor.name, 0x10 actor.editStatus, 0x20 full rebind. Starting at all ones keeps
     * hasPendingBindings true until the constructor's invalidateAll narrows it to 0x20.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Each listener carries the source id passed at construction: 69 is 1 (ivShadow), 70 is 2
     * (ivMore), 71 is 3 (ivDel), 72 is 4 (ivVisible), 73 is 5 (ivVisible2); the id picks the
     * branch in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback70;
    @Nullable
    private final android.view.View.OnClickListener mCallback71;
    @Nullable
    private final android.view.View.OnClickListener mCallback69;
    @Nullable
    private final android.view.View.OnClickListener mCallback72;
    @Nullable
    private final android.view.View.OnClickListener mCallback73;

    public RobotcreativeItemEditBackgroundBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the layout's views into a ten-slot array, which the private constructor casts
        // into the view fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RobotcreativeItemEditBackgroundBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable slots; slot 0 holds the actor, matching
        // updateRegistration(0, ...) and onFieldChange case 0. The view arguments must follow the
        // base constructor's order: slot 9 is the group, slot 8 the move view and slot 1 the round
        // stroke image.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Group) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (com.dranorel.creativecenter.customview.CreativeRoundStrokeImageView2) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the binding tags that located these views during mapping, so each view's tag is
        // free for other use.
        this.clRoot.setTag(null);
        this.ivDel.setTag(null);
        this.ivMore.setTag(null);
        this.ivShadow.setTag(null);
        this.ivShow.setTag(null);
        this.ivVisible.setTag(null);
        this.ivVisible2.setTag(null);
        this.tvTitle.setTag(null);
        // Links the root view to this binding object.
        setRootTag(root);
        // listeners
        mCallback70 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 2);
        mCallback71 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 3);
        mCallback69 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 1);
        mCallback72 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 4);
        mCallback73 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 5);
        // Replaces the all-ones start value with the full-rebind bit and schedules the first bind,
        // which sets every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every update block in executeBindings tests 0x20, so this forces all views to be
                // rebound; plain assignment also drops any bits that were pending.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including the 0x20 full-rebind bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.actor == variableId) {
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

    public void setActor(@Nullable com.dranorel.creativestore.bean.ActorVO Actor) {
        // Moves the property listener from the previous actor to this one before storing it, so
        // later property changes of this actor reach onFieldChange as slot 0.
        updateRegistration(0, Actor);
        this.mActor = Actor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.actor);
        // Schedules executeBindings; the 0x1 bit makes it reread editStatus, selected and name and
        // rerun the actor adapters.
        super.requestRebind();
    }
    public void setObserver(@Nullable com.dranorel.creativecenter.callback.ObserverAction Observer) {
        // The observer is not registered for property changes, so a later change of isPad() on the
        // same object is not picked up; only passing an observer through this setter resizes the
        // views.
        this.mObserver = Observer;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.observer);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeActor((com.dranorel.creativestore.bean.ActorVO) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActor(com.dranorel.creativestore.bean.ActorVO Actor, int fieldId) {
        // Maps each actor property to its own bit, so executeBindings touches only the views that
        // use that property. BR._all means any property may have changed and is treated like
        // replacing the actor. Other properties return false and cause no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.selected) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.editStatus) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the pending bits under the lock, so changes made while bindings run set
        // fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean actorIsEditStatus = false;
        boolean actorIsEditStatusNot = false;
        boolean actorIsSelected = false;
        int actorSelectedViewVISIBLEViewGONE = 0;
        java.lang.String actorName = null;
        com.dranorel.creativestore.bean.ActorVO actor = mActor;
        boolean observerIsPad = false;
        float clRootHeight = 0f;
        float ivDelSize = 0f;
        float ivMoreSize = 0f;
        float ivMoreMarginEnd = 0f;
        float ivShowSize = 0f;
        float ivShowMarginStart = 0f;
        float ivVisibleSize = 0f;
        float ivVisibleMarginEnd = 0f;
        float ivVisible2Size = 0f;
        float tvTitleMarginStart = 0f;
        float tvTitleTextSize = 0f;
        com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;

        // Mask 0x3d covers every actor-related bit plus the full rebind. Example: a change of only
        // the actor's name sets 0x8, which passes 0x3d and 0x29 but not 0x31 or 0x25, so only the
        // name is read and only tvTitle's text is set below.
        if ((dirtyFlags & 0x3dL) != 0) {

            // 0x31 means actor replaced, editStatus changed or full rebind. With a null actor the
            // edit status stays false, so its negation is true.
            if ((dirtyFlags & 0x31L) != 0) {



                    if (actor != null) {
                        // read actor.editStatus
                        actorIsEditStatus = actor.isEditStatus();
                    }

                    // read !actor.editStatus
                    actorIsEditStatusNot = !actorIsEditStatus;
            }
            // 0x25 covers selected; a null actor counts as not selected, which leaves ivShadow
            // GONE.
            if ((dirtyFlags & 0x25L) != 0) {



                    if (actor != null) {
                        // read actor.selected
                        actorIsSelected = actor.isSelected();
                    }
                if((dirtyFlags & 0x25L) != 0) {
                    if(actorIsSelected) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

                // read actor.selected ? View.VISIBLE : View.GONE
                actorSelectedViewVISIBLEViewGONE = ((actorIsSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x29 covers name; actorName stays null when there is no actor.
            if ((dirtyFlags & 0x29L) != 0) {



                    if (actor != null) {
                        // read actor.name
                        actorName = actor.getName();
                    }
            }
        }
        // 0x22 means observer replaced or full rebind. A null observer counts as not pad, so every
        // value below takes the second resource of its pair.
        if ((dirtyFlags & 0x22L) != 0) {



                    if (observer != null) {
                        // read observer.pad
                        observerIsPad = observer.isPad();
                    }
                if((dirtyFlags & 0x22L) != 0) {
                    if(observerIsPad) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x80000L;
                            dirtyFlags |= 0x200000L;
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x2000000L;
                            dirtyFlags |= 0x8000000L;
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x100000L;
                            dirtyFlags |= 0x400000L;
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x4000000L;
                            dirtyFlags |= 0x10000000L;
                    }
                }


                // read observer.pad ? @dimen/creative_dimen_12dp : @dimen/creative_dimen_8dp
                ivMoreMarginEnd = observerIsPad ? (ivMore.getResources().getDimension(R.dimen.creative_dimen_12dp)) : (ivMore.getResources().getDimension(R.dimen.creative_dimen_8dp));
                // read observer.pad ? @dimen/creative_dimen_76dp : @dimen/creative_dimen_73dp
                tvTitleMarginStart = observerIsPad ? (tvTitle.getResources().getDimension(R.dimen.creative_dimen_76dp)) : (tvTitle.getResources().getDimension(R.dimen.creative_dimen_73dp));
                // read observer.pad ? @dimen/creative_dimen_16dp : @dimen/creative_dimen_12dp
                ivVisibleMarginEnd = observerIsPad ? (ivVisible.getResources().getDimension(R.dimen.creative_dimen_16dp)) : (ivVisible.getResources().getDimension(R.dimen.creative_dimen_12dp));
                // read observer.pad ? @dimen/creative_dimen_16dp : @dimen/creative_dimen_14dp
                tvTitleTextSize = observerIsPad ? (tvTitle.getResources().getDimension(R.dimen.creative_dimen_16dp)) : (tvTitle.getResources().getDimension(R.dimen.creative_dimen_14dp));
                // read observer.pad ? @dimen/creative_dimen_56dp : @dimen/creative_dimen_44dp
                ivShowSize = observerIsPad ? (ivShow.getResources().getDimension(R.dimen.creative_dimen_56dp)) : (ivShow.getResources().getDimension(R.dimen.creative_dimen_44dp));
                // read observer.pad ? @dimen/creative_dimen_10dp : @dimen/creative_dimen_7dp
                ivShowMarginStart = observerIsPad ? (ivShow.getResources().getDimension(R.dimen.creative_dimen_10dp)) : (ivShow.getResources().getDimension(R.dimen.creative_dimen_7dp));
                // read observer.pad ? @dimen/creative_dimen_36dp : @dimen/creative_dimen_28dp
                ivDelSize = observerIsPad ? (ivDel.getResources().getDimension(R.dimen.creative_dimen_36dp)) : (ivDel.getResources().getDimension(R.dimen.creative_dimen_28dp));
                // read observer.pad ? @dimen/creative_dimen_72dp : @dimen/creative_dimen_65dp
                clRootHeight = observerIsPad ? (clRoot.getResources().getDimension(R.dimen.creative_dimen_72dp)) : (clRoot.getResources().getDimension(R.dimen.creative_dimen_65dp));
                // read observer.pad ? @dimen/creative_dimen_36dp : @dimen/creative_dimen_28dp
                ivVisible2Size = observerIsPad ? (ivVisible2.getResources().getDimension(R.dimen.creative_dimen_36dp)) : (ivVisible2.getResources().getDimension(R.dimen.creative_dimen_28dp));
                // read observer.pad ? @dimen/creative_dimen_36dp : @dimen/creative_dimen_28dp
                ivMoreSize = observerIsPad ? (ivMore.getResources().getDimension(R.dimen.creative_dimen_36dp)) : (ivMore.getResources().getDimension(R.dimen.creative_dimen_28dp));
                // read observer.pad ? @dimen/creative_dimen_36dp : @dimen/creative_dimen_28dp
                ivVisibleSize = observerIsPad ? (ivVisible.getResources().getDimension(R.dimen.creative_dimen_36dp)) : (ivVisible.getResources().getDimension(R.dimen.creative_dimen_28dp));
        }

        // Sizes and margins are applied only under this mask, so they follow the observer and not
        // the actor; getDimension yields each value in pixels as a float.
        if ((dirtyFlags & 0x22L) != 0) {

            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.clRoot, clRootHeight);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivDel, ivDelSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivDel, ivDelSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivMore, ivMoreSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.ivMore, ivMoreMarginEnd);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivMore, ivMoreSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivShow, ivShowSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.ivShow, ivShowMarginStart);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivShow, ivShowSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivVisible, ivVisibleSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivVisible, ivVisibleSize);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.ivVisible, ivVisibleMarginEnd);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivVisible2, ivVisible2Size);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivVisible2, ivVisible2Size);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.tvTitle, tvTitleMarginStart);
            com.dranorel.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.tvTitle, tvTitleTextSize);
        }
        // Runs under 0x21 only, when the actor object itself is replaced or everything is rebound;
        // changes of selected or name on the same actor do not rerun these adapters.
        if ((dirtyFlags & 0x21L) != 0) {

            com.dranorel.creativecenter.dbfunc.BindAdapters.bindSelect(this.clRoot, actor);
            com.dranorel.creativecenter.dbfunc.BindAdapters.bindSelect(this.ivDel, actor);
            com.dranorel.creativecenter.dbfunc.BindAdapters.bindDisplay(this.ivVisible, actor);
            com.dranorel.creativecenter.dbfunc.BindAdapters.bindDisplay(this.ivVisible2, actor);
            com.dranorel.creativecenter.dbfunc.BindAdapters.bindText(this.tvTitle, actor);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // setOnClick sets the listener and makes the view clickable only when the flag is
            // true, so ivDel and ivVisible respond only in edit status.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.ivDel, mCallback71, actorIsEditStatus);
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.ivVisible, mCallback72, actorIsEditStatus);
            // ivVisible2 is clickable only outside edit status
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.ivVisible2, mCallback73, actorIsEditStatusNot);
        }
        // These two listeners depend on no variable, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x20L) != 0) {

            this.ivMore.setOnClickListener(mCallback70);
            this.ivShadow.setOnClickListener(mCallback69);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            this.ivShadow.setVisibility(actorSelectedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, actorName);
        }
    }
    /**
     * Receives every click from the five listeners, and sourceId chooses the observer method. A
     * click is dropped when no observer is set, while a null actor is passed through unchanged.
     * Ids 4 and 5 both call clickDisplay, with true from ivVisible and false from ivVisible2.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actor
        com.dranorel.creativestore.bean.ActorVO actor = mActor;
        // observer
        com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
        // observer != null
        boolean observerJavaLangObjectNull = false;



        switch(sourceId) {
            case 1: {
                // observer != null
                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {



                    observer.clickActorStyle(actor);
                }
                break;
            }
            case 2: {
                // observer != null
                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {



                    observer.clickMore(actor);
                }
                break;
            }
            case 3: {
                // observer != null
                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {



                    observer.clickDel(actor);
                }
                break;
            }
            case 4: {
                // observer != null
                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {



                    observer.clickDisplay(actor, true);
                }
                break;
            }
            case 5: {
                // observer != null
                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {



                    observer.clickDisplay(actor, false);
                }
                break;
            }
        }
    }
}
