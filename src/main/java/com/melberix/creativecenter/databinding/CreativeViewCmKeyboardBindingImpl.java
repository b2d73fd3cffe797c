package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;

/**
 * Every key click is routed through _internalCallbackOnClick by source id, so the current listener
 * is looked up at click time, not when the handlers are attached.
 */
public class CreativeViewCmKeyboardBindingImpl extends CreativeViewCmKeyboardBinding implements com.melberix.creativecenter.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only keyboard_null is found by id. Slots 0 to 12 are found by their layout tags, so
        // mapBindings needs 14 slots.
        sViewsWithIds.put(R.id.keyboard_null, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView12;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback27;
    @NonNull
    private final android.view.View.OnClickListener mCallback37;
    @NonNull
    private final android.view.View.OnClickListener mCallback35;
    @NonNull
    private final android.view.View.OnClickListener mCallback33;
    @NonNull
    private final android.view.View.OnClickListener mCallback29;
    @NonNull
    private final android.view.View.OnClickListener mCallback30;
    @NonNull
    private final android.view.View.OnClickListener mCallback28;
    @NonNull
    private final android.view.View.OnClickListener mCallback36;
    @NonNull
    private final android.view.View.OnClickListener mCallback26;
    @NonNull
    private final android.view.View.OnClickListener mCallback34;
    @NonNull
    private final android.view.View.OnClickListener mCallback32;
    @NonNull
    private final android.view.View.OnClickListener mCallback31;

    public CreativeViewCmKeyboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private CreativeViewCmKeyboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is not field order. keyboard is bindings[10], keyboard0 is bindings[11],
        // keyboard1 to keyboard9 are bindings[1] to bindings[9], and keyboardNull is bindings[13].
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            );
        // Clears the tags that mapBindings matched on. keyboardNull was matched by id and is left
        // alone.
        this.keyboard.setTag(null);
        this.keyboard0.setTag(null);
        this.keyboard1.setTag(null);
        this.keyboard2.setTag(null);
        this.keyboard3.setTag(null);
        this.keyboard4.setTag(null);
        this.keyboard5.setTag(null);
        this.keyboard6.setTag(null);
        this.keyboard7.setTag(null);
        this.keyboard8.setTag(null);
        this.keyboard9.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 12 is the delete image, which is wired to source id 12.
        this.mboundView12 = (android.widget.ImageView) bindings[12];
        this.mboundView12.setTag(null);
        // Stores this binding on the root view so it can be found from the view later.
        setRootTag(root);
        // listeners
        mCallback27 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 2);
        // Source ids 1 to 9 are digit keys 1 to 9, 10 is keyboard (minus), 11 is keyboard0 (digit
        // 0), and 12 is the delete image. For example, mCallback29 carries 4, is set on keyboard4,
        // and ends in onClickNum(4).
        mCallback37 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 12);
        mCallback35 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 10);
        mCallback33 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 8);
        mCallback29 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 4);
        mCallback30 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 5);
        mCallback28 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 3);
        mCallback36 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 11);
        mCallback26 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 1);
        mCallback34 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 9);
        mCallback32 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 7);
        mCallback31 = new com.melberix.creativecenter.generated.callback.OnClickListener(this, 6);
        // Sets flag 0x2 so the first pass attaches all twelve click handlers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops a pending 0x1. This does no harm because no step in
                // executeBindings tests that flag.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false. A value of the wrong type throws ClassCastException at this
        // cast.
        if (BR.listener == variableId) {
            setListener((com.melberix.creativecenter.customview.CmKeyboardDiscView.CmListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the listener and marks flag 0x1. The handlers already read mListener on each
     * click, so a new listener takes effect without reattaching them.
     */
    public void setListener(@Nullable com.melberix.creativecenter.customview.CmKeyboardDiscView.CmListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of BR.listener are notified before the rebind is scheduled.
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are taken and cleared under the lock, so a change made during this pass sets
            // flags for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Flag 0x2 is set only by invalidateAll, so handlers are attached once per full
        // invalidation, not on every listener change.
        if ((dirtyFlags & 0x2L) != 0) {
            this.keyboard.setOnClickListener(mCallback35);
            this.keyboard0.setOnClickListener(mCallback36);
            this.keyboard1.setOnClickListener(mCallback26);
            this.keyboard2.setOnClickListener(mCallback27);
            this.keyboard3.setOnClickListener(mCallback28);
            this.keyboard4.setOnClickListener(mCallback29);
            this.keyboard5.setOnClickListener(mCallback30);
            this.keyboard6.setOnClickListener(mCallback31);
            this.keyboard7.setOnClickListener(mCallback32);
            this.keyboard8.setOnClickListener(mCallback33);
            this.keyboard9.setOnClickListener(mCallback34);
            // keyboardNull gets no handler here, so clicks on it reach no listener.
            this.mboundView12.setOnClickListener(mCallback37);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // mListener is read once into a local, so a concurrent setListener(null) cannot lead to a
        // null call between the check and the use. An unknown sourceId does nothing.
        switch(sourceId) {
            // Id 12 is the delete image.
            case 12: {
                // localize variables for thread safety
                // listener
                com.melberix.creativecenter.customview.CmKeyboardDiscView.CmListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onClickDel();
                }
                break;
            }
            // Id 11 is keyboard0, so it reports 0, not 11.
            case 11: {
                // localize variables for thread safety
                // listener
                com.melberix.creativecenter.customview.CmKeyboardDiscView.CmListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onClickNum(0);
                }
                break;
            }
            // Id 10 is the keyboard view. It reports minus rather than a digit.
            case 10: {
                // localize variables for thread safety
                // listener
                com.melberix.creativecenter.customview.CmKeyboardDiscView.CmListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onClickMinus();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // listener
                com.melberix.creativecenter.customview.CmKeyboardDiscView.CmListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onClickNum(1);
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // listener
                com.melberix.creativecenter.customview.CmKeyboardDiscView.CmListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onClickNum(9);
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // listener
                com.melberix.creativecenter.customview.CmKeyboardDiscView.CmListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onClickNum(8);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // listener
                com.melberix.creativecenter.customview.CmKeyboardDiscView.CmListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onClickNum(7);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // listener
                com.melberix.creativecenter.customview.CmKeyboardDiscView.CmListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onClickNum(6);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // listener
                com.melberix.creativecenter.customview.CmKeyboardDiscView.CmListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onClickNum(5);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // listener
                com.melberix.creativecenter.customview.CmKeyboardDiscView.CmListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onClickNum(4);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // listener
                com.melberix.creativecenter.customview.CmKeyboardDiscView.CmListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onClickNum(3);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // listener
                com.melberix.creativecenter.customview.CmKeyboardDiscView.CmListener listener = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onClickNum(2);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
