/*
 * Binds a single FontTextView, which is itself the layout root, to a nullable String name. setName
 * stores the value, sets dirty bit 0x1 and requests a rebind. executeBindings then takes the flags
 * under the lock and writes the text whenever bit 0x1 or the full-invalidate bit 0x2 is set. The
 * constructor calls invalidateAll, so the first pass always sets the text, even before any name is
 * given.
 */
package com.melberix.lunar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemAdapterMaterialTextBindingImpl extends ItemAdapterMaterialTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is located by id; the only bound view is found as the root.
        sViewsWithIds = null;
    }

    public ItemAdapterMaterialTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is enough because the text view is the root, so it lands in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemAdapterMaterialTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.melberix.lunar.view.FontTextView) bindings[0]
            );
        // tvName is the root view here, so this clears the root's tag before setRootTag stores the
        // binding on it.
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebind everything; it is distinct from bit 0x1, which setName uses
                // for the name.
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
        // Only id 21 is accepted; any other id returns false and leaves mName unchanged.
        boolean variableSet = true;
        // binding variable id of "name"
        if (21 == variableId) {
            setName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setName(@Nullable java.lang.String Name) {
        this.mName = Name;
        synchronized(this) {
            // OR keeps any pending 0x2 bit, so a full rebind that is already queued is not lost.
            mDirtyFlags |= 0x1L;
        }
        // 21 is the same id setVariable matches for the name, so observers of that property are
        // notified.
        notifyPropertyChanged(21);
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
            // The flags are copied and cleared together under the lock, so a setName that runs
            // during the pass sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String name = mName;
        // The mask 0x3 joins the name bit and the invalidate bit. After construction the flags are
        // 0x2, and 0x2 & 0x3 = 0x2, so the text is written even when name is still null.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, name);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
