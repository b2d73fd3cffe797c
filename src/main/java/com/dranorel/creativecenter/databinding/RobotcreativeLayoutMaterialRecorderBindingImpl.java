/*
 * Concrete binding for the sound entry row: it resolves the root LinearLayout and four child views
 * from the inflated hierarchy, puts a click callback on each of the record, upload and MIDI
 * images, and forwards each click to whatever OnOtherListener is stored at that moment. State
 * lives in mDirtyFlags, a bit set guarded by synchronized(this): setters and invalidateAll set
 * bits and request a rebind, and executeBindings takes and clears the bits before touching views.
 * Only the invalidate-all bit changes views here, so the click listeners are attached on the pass
 * that follows invalidateAll, which the constructor calls.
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

public class RobotcreativeLayoutMaterialRecorderBindingImpl extends RobotcreativeLayoutMaterialRecorderBinding implements com.dranorel.creativecenter.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only tv_record is found by id, at slot 4 of the bindings array; slots 0 to 3 are filled
        // by mapBindings from the layout's binding tags, as the casts in the private constructor
        // show.
        sViewsWithIds.put(R.id.tv_record, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;

    public RobotcreativeLayoutMaterialRecorderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for 5 slots, enough for the highest index the constructor reads: root
        // at 0, images at 1 to 3, label at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private RobotcreativeLayoutMaterialRecorderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is not field order: slot 3 goes to ivMidi, slot 1 to ivRecord and slot 2 to
        // ivUpload; 0 local fields are passed because no observable field is watched.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags of the root and the three tag-located images removes the binding
        // markers mapBindings read; tv_record, found by id, is left as it is.
        this.mboundView0.setTag(null);
        this.ivRecord.setTag(null);
        this.ivUpload.setTag(null);
        this.ivMidi.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback1 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 1);
        // The ids 1, 2 and 3 given to the three callbacks are the sourceId values switched on in
        // _internalCallbackOnClick; changing one side requires changing the other.
        mCallback2 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.dranorel.creativecenter.generated.callback.OnClickListener(this, 3);
        // Runs after the callbacks exist, so the first executeBindings sees bit 0x4 and attaches
        // non-null listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: earlier bits are dropped and only 0x4 remains, which
                // executeBindings treats as a full rebind.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts; a lone setListener, for example, leaves 0x2 and this reports
            // true until executeBindings clears it, even though that pass changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by BR id to the typed setters; an id this layout does not declare returns
        // false, and a value of the wrong type for isPad or listener fails its cast with a
        // ClassCastException.
        boolean variableSet = true;
        if (BR.isPad == variableId) {
            setIsPad((java.lang.Boolean) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsPad(@Nullable java.lang.Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            // Bit 0x1 marks isPad; executeBindings tests only 0x4, so this bit schedules a pass
            // that moves no view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }

    public void setListener(@Nullable com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x2 marks listener; no view work depends on it because the callbacks read
            // mListener when a click happens, so a new listener takes effect on the next click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is nothing to match
        // and every change report returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter running during the pass sets fresh
            // bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only invalidateAll sets 0x4, so the listeners are reattached on each full invalidation,
        // while a pass triggered by a setter alone skips this block.
        if ((dirtyFlags & 0x4L) != 0) {
            this.ivRecord.setOnClickListener(mCallback1);
            this.ivUpload.setOnClickListener(mCallback2);
            this.ivMidi.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Case 1 is ivRecord to clickRecorder, 2 is ivUpload to clickUpload, 3 is ivMidi to
        // clickMidi; any other sourceId matches no case and does nothing.
        switch(sourceId) {
            case 1: {
                // mListener is read into a local once per click, so the null check and the call
                // use the same reference; with no listener the click is dropped.
                com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener listener = mListener;
                if (listener != null) {
                    listener.clickRecorder();
                }
                break;
            }
            case 2: {
                com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener listener = mListener;
                if (listener != null) {
                    listener.clickUpload();
                }
                break;
            }
            case 3: {
                com.dranorel.creativecenter.adpater.MaterialActorAdapter.OnOtherListener listener = mListener;
                if (listener != null) {
                    listener.clickMidi();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
