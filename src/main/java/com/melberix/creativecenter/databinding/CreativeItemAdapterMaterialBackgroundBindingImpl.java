/*
 * Binds one material-background list item. The pad flag picks the selector background of clBg, and
 * a MaterialActorBean supplies the name text and the visibility of the two choose icons. Setters
 * and bean callbacks only set bits in mDirtyFlags and request a rebind. executeBindings then takes
 * and clears those bits and updates just the views whose mask matches. The bean is observed, so a
 * collectDeleteAble or selected change it reports refreshes the icons without another setData
 * call.
 */
package com.melberix.creativecenter.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;
import com.dranorel.creativestore.bean.MaterialActorBean;

public class CreativeItemAdapterMaterialBackgroundBindingImpl extends CreativeItemAdapterMaterialBackgroundBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id but no bound expression get fixed slots 5 to 7. The bound views take
        // slots 0 to 4 from their layout tags, for eight slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.collection_downloading_bg, 5);
        sViewsWithIds.put(R.id.iv_anim, 6);
        sViewsWithIds.put(R.id.v_text_bg, 7);
    }
    // views
    private final ConstraintLayout mboundView0;

    public CreativeItemAdapterMaterialBackgroundBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CreativeItemAdapterMaterialBackgroundBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 reserves the single observed-object slot that setData uses for the bean.
        super(bindingComponent, root, 1
            , (ConstraintLayout) bindings[1]
            , (View) bindings[5]
            , (ImageView) bindings[6]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (View) bindings[7]
            );
        // Clears the layout tags mapBindings used to find the bound views; invalidateAll then
        // schedules the first full bind.
        this.clBg.setTag(null);
        this.ivChoose.setTag(null);
        this.ivCollectChoose.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask that executeBindings tests (0x12, 0x1d, 0x15, 0x11),
                // so one pass sets the background, both icons and the name.
                mDirtyFlags = 0x10L;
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
        // An unknown id returns false; a value of the wrong type for a known id throws on the
        // cast.
        boolean variableSet = true;
        if (BR.isPad == variableId) {
            setIsPad((Boolean) variable);
        }
        else if (BR.data == variableId) {
            setData((MaterialActorBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsPad(Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }
    @Override
    public void setData(MaterialActorBean Data) {
        // Registers this binding as listener on the new bean, so its property changes arrive in
        // onFieldChange as local field 0.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((MaterialActorBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(MaterialActorBean Data, int fieldId) {
        // A whole-bean change counts as a new bean (0x1), collectDeleteAble sets 0x4 and selected
        // sets 0x8. Any other property returns false and schedules nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.collectDeleteAble) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.selected) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags in one locked step means a setter running during this
            // pass marks bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isPad = mIsPad;
        String dataName = null;
        boolean dataCollectDeleteAble = false;
        boolean dataSelected = false;
        MaterialActorBean data = mData;
        boolean isPadUnboxed = false;
        Drawable clBgBackground = null;
        int ivChooseVisibility = 0;
        int ivCollectChooseVisibility = 0;
        boolean notDataCollectDeleteAble = false;

        // Runs only for an isPad change or a full rebind; the drawable is resolved from clBg's
        // context.
        if ((dirtyFlags & 0x12L) != 0) {
            // read isPad (null counts as false)
            isPadUnboxed = ViewDataBinding.safeUnbox(isPad);
            if((dirtyFlags & 0x12L) != 0) {
                if(isPadUnboxed) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

            // read isPad ? pad_creative_bg_rectangle_style_selector : creative_bg_rectangle_style_selector
            clBgBackground = isPadUnboxed ? AppCompatResources.getDrawable(clBg.getContext(), R.drawable.pad_creative_bg_rectangle_style_selector) : AppCompatResources.getDrawable(clBg.getContext(), R.drawable.creative_bg_rectangle_style_selector);
        }
        // 0x1d covers a new bean, either observed property and a full rebind. With a null bean
        // every read keeps its default, so the name is null and both icons end up GONE.
        if ((dirtyFlags & 0x1dL) != 0) {
            // The name is skipped when only collectDeleteAble or selected changed, since neither
            // can alter it.
            if ((dirtyFlags & 0x11L) != 0) {
                if (data != null) {
                    // read data.name
                    dataName = data.getName();
                }
            }
            // collectDeleteAble is read for any bit in 0x1d because ivChoose depends on it too,
            // even when only selected changed.
            if (data != null) {
                // read data.collectDeleteAble
                dataCollectDeleteAble = data.isCollectDeleteAble();
            }
            if((dirtyFlags & 0x15L) != 0) {
                if(dataCollectDeleteAble) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

            // read !data.collectDeleteAble
            notDataCollectDeleteAble = !dataCollectDeleteAble;
            if((dirtyFlags & 0x1dL) != 0) {
                if(notDataCollectDeleteAble) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

            // read data.collectDeleteAble ? View.VISIBLE : View.GONE
            ivCollectChooseVisibility = ((dirtyFlags & 0x15L) != 0) ? (dataCollectDeleteAble ? View.VISIBLE : View.GONE) : 0;
        }
        // Bit 0x100 was set just above only when collectDeleteAble is false, so selected is read
        // only then, and this block must stay after that one.
        if ((dirtyFlags & 0x100L) != 0) {
            if (data != null) {
                // read data.selected
                dataSelected = data.isSelected();
            }
        }
        // Example: collectDeleteAble true with selected true gives ivChoose GONE and
        // ivCollectChoose VISIBLE. collectDeleteAble false with selected true gives ivChoose
        // VISIBLE and ivCollectChoose GONE.
        if ((dirtyFlags & 0x1dL) != 0) {
            // read !data.collectDeleteAble ? data.selected : false
            dataSelected = notDataCollectDeleteAble ? dataSelected : false;
            if((dirtyFlags & 0x1dL) != 0) {
                if(dataSelected) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

            // read dataSelected ? View.VISIBLE : View.GONE
            ivChooseVisibility = dataSelected ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x12L) != 0) {
            ViewBindingAdapter.setBackground(this.clBg, clBgBackground);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
            this.ivChoose.setVisibility(ivChooseVisibility);
        }
        // A change to selected alone (0x8) leaves ivCollectChoose as it is, since its visibility
        // depends only on collectDeleteAble.
        if ((dirtyFlags & 0x15L) != 0) {
            this.ivCollectChoose.setVisibility(ivCollectChooseVisibility);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.tvName, dataName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
