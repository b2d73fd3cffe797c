/*
 * Binds one list row's views to an ActorVO, a login flag and an ObserverAction, and sends clicks
 * on the row back to that observer. Setters and actor property callbacks only set bits in
 * mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits under the
 * lock and updates only the views whose inputs changed. Sizes, margins and title text size switch
 * between two dimension sets on observer.isPad(), while visibility and clickability follow the
 * actor's selected, edit and upload state and the login flag. Each of the five click listeners
 * carries a source id that _internalCallbackOnClick turns into one observer call, reading mActor
 * and mObserver at click time.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;

public class CreativeItemEditBackgroundBindingImpl extends CreativeItemEditBackgroundBinding implements com.melberix.creativecenter.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts. sViewsWithIds gives binding slots 9 and 10 to the two views
     * that are found only by their id; slots 0 to 8 are taken by the views cast in the
     * constructor.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.move_view_bg, 9);
        sViewsWithIds.put(R.id.group2, 10);
    }
    /**
     * The click listeners are created once in the constructor. Each holds this binding and a
     * source id (3 delete, 4 collect, 5 display, 1 actor style, 2 more), so
     * _internalCallbackOnClick knows which view was clicked.
     */
    private final android.view.View.OnClickListener mCallback82;
    private final android.view.View.OnClickListener mCallback83;
    private final android.view.View.OnClickListener mCallback84;
    private final android.view.View.OnClickListener mCallback80;
    private final android.view.View.OnClickListener mCallback81;

    /**
     * mapBindings walks the root view into an 11-element array, index 0 to 10, which the private
     * constructor then unpacks.
     */
    public CreativeItemEditBackgroundBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private CreativeItemEditBackgroundBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for the observable ActorVO that setActor
        // registers. The casts follow the order of the superclass constructor's view parameters.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Group) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (com.melberix.creativecenter.customview.CreativeRoundStrokeImageView2) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (View) bindings[9]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags these views were found by during mapping; setRootTag then records this
        // binding on the root view.
        this.clRoot.setTag(null);
        this.ivCollect.setTag(null);
        this.ivDel.setTag(null);
        this.ivMore.setTag(null);
        this.ivProgress.setTag(null);
        this.ivShadow.setTag(null);
        this.ivShow.setTag(null);
        this.ivVisible2.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback82 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 3);
        mCallback83 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 4);
        mCallback84 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 5);
        mCallback80 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 1);
        mCallback81 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 2);
        // Starts with everything dirty, so the first executeBindings pass fills all views and
        // attaches the fixed listeners.
        invalidateAll();
    }

    /**
     * This overwrites the flags instead of OR-ing into them. 0x80 alone is enough because every
     * mask tested in executeBindings contains 0x80, so one pass refreshes every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is still set, that is between a setter or property change
     * and the next executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches variableId against BR.isLogin, BR.actor and BR.observer in turn. It returns false
     * for any other id, so the caller learns the variable does not belong to this layout. A value
     * of the wrong type fails its cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.isLogin == variableId) {
            setIsLogin((java.lang.Boolean) variable);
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
     * Stores the flag, marks bit 0x2 and requests a rebind. A null value is later unboxed as
     * false, which hides ivCollect.
     */
    @Override
    public void setIsLogin(java.lang.Boolean IsLogin) {
        this.mIsLogin = IsLogin;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isLogin);
        super.requestRebind();
    }
    /**
     * updateRegistration(0, ...) moves the property-change subscription for local field 0 from the
     * previous actor to this one, so its later notifications arrive in onFieldChange. Bit 0x1
     * makes every actor-based binding run again.
     */
    @Override
    public void setActor(com.dranorel.creativestore.bean.ActorVO Actor) {
        updateRegistration(0, Actor);
        this.mActor = Actor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.actor);
        super.requestRebind();
    }
    /**
     * The observer is not registered as observable. Only replacing it (bit 0x4) re-evaluates
     * isPad, while the click handlers always read the current mObserver.
     */
    @Override
    public void setObserver(com.dranorel.creativecenter.callback.ObserverAction Observer) {
        this.mObserver = Observer;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.observer);
        super.requestRebind();
    }

    /**
     * Local field 0 is the only one registered: the ActorVO from setActor. Returning true makes
     * the base class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeActor((com.dranorel.creativestore.bean.ActorVO) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each actor property to its own dirty bit, so executeBindings updates only the views
     * that depend on it: _all 0x1, selected 0x8, name 0x10, editStatus 0x20, uploading 0x40. Any
     * other property id returns false and causes no rebind.
     */
    private boolean onChangeActor(com.dranorel.creativestore.bean.ActorVO Actor, int fieldId) {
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
        else if (fieldId == BR.editStatus) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.uploading) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Dirty bits are 0x1 actor, 0x2 isLogin, 0x4 observer, 0x8 selected, 0x10 name, 0x20
     * editStatus, 0x40 uploading and 0x80 full refresh; higher bits are added during the pass to
     * record which side of a condition was taken. The flags are copied and zeroed under the lock,
     * so a change that arrives during the pass sets new bits and leads to another pass instead of
     * being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once into locals, so the whole pass works on one consistent set of
        // values even if a setter runs meanwhile.
        java.lang.Boolean isLogin = mIsLogin;
        com.dranorel.creativestore.bean.ActorVO actor = mActor;
        com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
        boolean isLoginGetInvert = false;
        boolean actorEditStatus = false;
        boolean actorEditStatusInvert = false;
        boolean actorUploading = false;
        java.lang.String actorName = null;
        int ivShadowVisibility = 0;
        int ivProgressVisibility = 0;
        int ivCollectUploadingVisibility = 0;
        int ivCollectVisibility = 0;
        float clRootHeight = 0f;
        float ivCollectSize = 0f;
        float ivDelSize = 0f;
        float ivDelMarginEnd = 0f;
        float ivMoreSize = 0f;
        float ivMoreMarginEnd = 0f;
        float ivProgressSize = 0f;
        float ivShowSize = 0f;
        float ivShowMarginStart = 0f;
        float ivVisible2Size = 0f;
        float tvTitleMarginStart = 0f;
        float tvTitleTextSize = 0f;

        // 0xe3 covers every input of ivCollect's visibility: actor, isLogin, editStatus, uploading
        // and full refresh. safeUnbox turns a null isLogin into false, so null counts as logged
        // out. Bit 0x400 marks logged in and gates the edit-status and uploading reads further
        // down.
        if ((dirtyFlags & 0xe3L) != 0) {
            // read !isLogin
            isLoginGetInvert = !ViewDataBinding.safeUnbox(isLogin);
            if(isLoginGetInvert) {
                    dirtyFlags |= 0x800L;
            } else {
                    dirtyFlags |= 0x400L;
            }
        }
        // 0xf9 means some actor-related bit is set. With a null actor every read keeps its
        // default, so edit status, selection and upload are false and the name is null.
        if ((dirtyFlags & 0xf9L) != 0) {
            if ((dirtyFlags & 0xe1L) != 0) {
                    if(actor != null) {
                    // read actor.isEditStatus()
                    actorEditStatus = actor.isEditStatus();
                }
                // Records edit status as 0x2000 or 0x1000. Only 0x2000 leads to reading
                // isUploading below, so the upload state is consulted only while editing.
                if((dirtyFlags & 0x4e1L) != 0) {
                    if(actorEditStatus) {
                            dirtyFlags |= 0x2000L;
                    } else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                // 0xa1 (actor, editStatus, full refresh) is the same condition that gates the
                // click bindings. The inverse makes ivVisible2 clickable exactly when ivCollect
                // and ivDel are not.
                if ((dirtyFlags & 0xa1L) != 0) {
                    actorEditStatusInvert = !actorEditStatus;
                }
            }
            // ivShadow shows only for a selected actor: isSelected() true gives VISIBLE, while
            // false or a null actor gives GONE.
            if ((dirtyFlags & 0x89L) != 0) {
                boolean actorSelected = false;
                    if(actor != null) {
                    // read actor.isSelected()
                    actorSelected = actor.isSelected();
                }
                if(actorSelected) {
                        dirtyFlags |= 0x200000L;
                } else {
                        dirtyFlags |= 0x100000L;
                }
                // read actor.isSelected() ? View.VISIBLE : View.GONE
                ivShadowVisibility = actorSelected ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x91L) != 0) {
                    if(actor != null) {
                    // read actor.getName()
                    actorName = actor.getName();
                }
            }
        }
        // A null observer counts as not a pad, so the second dimension of each pair is used.
        // Example: observerIsPad true takes clRootHeight from creative_dimen_72dp and
        // ivProgressSize from creative_dimen_36dp; false takes creative_dimen_65dp and
        // creative_dimen_28dp.
        if ((dirtyFlags & 0x84L) != 0) {
            boolean observerIsPad = false;
                if(observer != null) {
                        // read observer.isPad()
                        observerIsPad = observer.isPad();
                }
            if((dirtyFlags & 0x84L) != 0) {
                if(observerIsPad) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x2000000L;
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x20000000L;
                        dirtyFlags |= 0x80000000L;
                        dirtyFlags |= 0x200000000L;
                        dirtyFlags |= 0x800000000L;
                        dirtyFlags |= 0x2000000000L;
                        dirtyFlags |= 0x20000000000L;
                } else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags |= 0x10000000L;
                        dirtyFlags |= 0x40000000L;
                        dirtyFlags |= 0x100000000L;
                        dirtyFlags |= 0x400000000L;
                        dirtyFlags |= 0x1000000000L;
                        dirtyFlags |= 0x10000000000L;
                }
            }
            // getDimension returns pixels for the current display density. Each icon size is later
            // applied to both width and height.
            ivMoreMarginEnd = this.ivMore.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_12dp : R.dimen.creative_dimen_8dp);
            ivProgressSize = this.ivProgress.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_36dp : R.dimen.creative_dimen_28dp);
            tvTitleMarginStart = this.tvTitle.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_76dp : R.dimen.creative_dimen_73dp);
            tvTitleTextSize = this.tvTitle.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_14dp);
            ivShowSize = this.ivShow.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_56dp : R.dimen.creative_dimen_44dp);
            ivCollectSize = this.ivCollect.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_36dp : R.dimen.creative_dimen_28dp);
            ivShowMarginStart = this.ivShow.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_10dp : R.dimen.creative_dimen_7dp);
            ivDelSize = this.ivDel.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_36dp : R.dimen.creative_dimen_28dp);
            clRootHeight = this.clRoot.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_72dp : R.dimen.creative_dimen_65dp);
            ivDelMarginEnd = this.ivDel.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_16dp : R.dimen.creative_dimen_12dp);
            ivVisible2Size = this.ivVisible2.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_36dp : R.dimen.creative_dimen_28dp);
            ivMoreSize = this.ivMore.getResources().getDimension(observerIsPad ? R.dimen.creative_dimen_36dp : R.dimen.creative_dimen_28dp);
        }
        // When logged in, edit status is read again here because the read above runs only under
        // 0xe1, and a change to isLogin alone (0x2) sets 0x400 but not 0xe1. Example:
        // setIsLogin(true) gives dirtyFlags 0x2, the 0xe3 check adds 0x400, the 0xf9 block is
        // skipped, and this block supplies the edit status.
        if ((dirtyFlags & 0x400L) != 0) {
                    if(actor != null) {
                    // read actor.isEditStatus()
                    actorEditStatus = actor.isEditStatus();
                }
            if((dirtyFlags & 0x4e1L) != 0) {
                if(actorEditStatus) {
                        dirtyFlags |= 0x2000L;
                } else {
                        dirtyFlags |= 0x1000L;
                }
            }
        }
        // Uploading is read only when 0x2000 says the actor is in edit status; otherwise
        // actorUploading stays false.
        if ((dirtyFlags & 0x2000L) != 0) {
                    if(actor != null) {
                    // read actor.isUploading()
                    actorUploading = actor.isUploading();
                }
        }
        // isEditState2 is true only while both editing and uploading. Example: editStatus true and
        // uploading true keep ivProgressVisibility at its initial 0, which is View.VISIBLE, and
        // make ivCollectUploadingVisibility INVISIBLE. editStatus false gives GONE for the
        // progress bar and VISIBLE for ivCollect.
        if ((dirtyFlags & 0x4e1L) != 0) {
                // read actor.isEditStatus() ? actor.isUploading() : false
                boolean isEditState2 = actorEditStatus ? actorUploading : false;
            if((dirtyFlags & 0xe1L) != 0) {
                if(isEditState2) {
                        dirtyFlags |= 0x80000L;
                } else {
                        dirtyFlags |= 0x40000L;
                }
            }
            if((dirtyFlags & 0x400L) != 0) {
                if(isEditState2) {
                        dirtyFlags |= 0x8000000000L;
                } else {
                        dirtyFlags |= 0x4000000000L;
                }
            }
            if ((dirtyFlags & 0xe1L) != 0 && !isEditState2) {
                ivProgressVisibility = android.view.View.GONE;
            }
            if ((dirtyFlags & 0x400L) != 0) {
                ivCollectUploadingVisibility = isEditState2 ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
            }
        }
        // Logged out always hides ivCollect. Logged in uses the upload-based value from above,
        // which was computed because 0x400 is set in that case.
        if ((dirtyFlags & 0xe3L) != 0) {
                    // read !isLogin ? View.GONE : ivCollectUploadingVisibility
                    ivCollectVisibility = isLoginGetInvert ? android.view.View.GONE : ivCollectUploadingVisibility;
        }
        // In the apply phase, each view is written only when a bit its value depends on is set.
        // Here the pad-dependent sizes, margins and text size are pushed through the DBExtendFunc
        // helpers.
        if ((dirtyFlags & 0x84L) != 0) {
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.clRoot, clRootHeight);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivCollect, ivCollectSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivCollect, ivCollectSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivDel, ivDelSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivDel, ivDelSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.ivDel, ivDelMarginEnd);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivMore, ivMoreSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.ivMore, ivMoreMarginEnd);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivMore, ivMoreSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivProgress, ivProgressSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivProgress, ivProgressSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivShow, ivShowSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.ivShow, ivShowMarginStart);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivShow, ivShowSize);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivVisible2, ivVisible2Size);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivVisible2, ivVisible2Size);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.tvTitle, tvTitleMarginStart);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.tvTitle, tvTitleTextSize);
        }
        // Runs only when the actor object is replaced or on a full refresh (0x81), not when a
        // single actor property such as selected or name changes.
        if ((dirtyFlags & 0x81L) != 0) {
            com.melberix.creativecenter.dbfunc.BindAdapters.bindSelect(this.clRoot, actor);
            com.melberix.creativecenter.dbfunc.BindAdapters.bindSelect(this.ivCollect, actor);
            com.melberix.creativecenter.dbfunc.BindAdapters.bindSelect(this.ivDel, actor);
            com.melberix.creativecenter.dbfunc.BindAdapters.bindDisplay(this.ivVisible2, actor);
            com.melberix.creativecenter.dbfunc.BindAdapters.bindText(this.tvTitle, actor);
        }
        if ((dirtyFlags & 0xe3L) != 0) {
            this.ivCollect.setVisibility(ivCollectVisibility);
        }
        // setOnClick also sets clickable from its third argument. So ivCollect and ivDel respond
        // only while the actor is in edit status, and ivVisible2 only outside it; a null actor
        // counts as not editing.
        if ((dirtyFlags & 0xa1L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.ivCollect, mCallback83, actorEditStatus);
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.ivDel, mCallback82, actorEditStatus);
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.ivVisible2, mCallback84, actorEditStatusInvert);
        }
        // These two listeners depend on no variable, so they are attached only on a full refresh;
        // they read mActor and mObserver at click time.
        if ((dirtyFlags & 0x80L) != 0) {
            this.ivMore.setOnClickListener(mCallback81);
            this.ivShadow.setOnClickListener(mCallback80);
        }
        if ((dirtyFlags & 0xe1L) != 0) {
            this.ivProgress.setVisibility(ivProgressVisibility);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            this.ivShadow.setVisibility(ivShadowVisibility);
        }
        // Set when the name changes, the actor is replaced or on a full refresh; a null actor
        // gives null text.
        if ((dirtyFlags & 0x91L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, actorName);
        }
    }

    /**
     * Dispatches on the source id given to each listener field. Each case copies mActor and
     * mObserver into locals, so a concurrent setter cannot swap them between the null check and
     * the call. The click is ignored when the observer is null, and the actor is passed on even if
     * it is null. Case 5 always passes false as clickDisplay's second argument.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                com.dranorel.creativestore.bean.ActorVO actor = mActor;
                com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
                boolean observerJavaLangObjectNull = false;
                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {
                    observer.clickDel(actor);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                com.dranorel.creativestore.bean.ActorVO actor = mActor;
                com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
                boolean observerJavaLangObjectNull = false;
                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {
                    observer.clickCollect(actor);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                com.dranorel.creativestore.bean.ActorVO actor = mActor;
                com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
                boolean observerJavaLangObjectNull = false;
                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {
                    observer.clickDisplay(actor, false);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                com.dranorel.creativestore.bean.ActorVO actor = mActor;
                com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
                boolean observerJavaLangObjectNull = false;
                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {
                    observer.clickActorStyle(actor);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.dranorel.creativestore.bean.ActorVO actor = mActor;
                com.dranorel.creativecenter.callback.ObserverAction observer = mObserver;
                boolean observerJavaLangObjectNull = false;
                observerJavaLangObjectNull = (observer) != (null);
                if (observerJavaLangObjectNull) {
                    observer.clickMore(actor);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

}
