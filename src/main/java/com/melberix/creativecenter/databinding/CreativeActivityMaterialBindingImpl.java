/*
 * Binds the material screen's views to two inputs. type picks the title colour and whether the
 * count label shows, and isPad picks each size, margin and padding from a pair of dimension
 * resources. Each setter stores a value, sets its dirty bit and asks for a rebind. executeBindings
 * later snapshots and clears the bits, computes only the values whose inputs changed, and applies
 * them through DBExtendFunc helpers and plain view setters. Bit 0 tracks type, bit 1 isPad and bit
 * 2 a full refresh, which invalidateAll sets and both input groups honour.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melberix.creativecenter.BR;
import com.melberix.creativecenter.R;

public class CreativeActivityMaterialBindingImpl extends CreativeActivityMaterialBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only rv_material and cl_notice are found by id, in slots 10 and 11. mapBindings fills
        // slots 1 to 9 from the layout's binding tags, which is why only those views get their
        // tags cleared below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rv_material, 10);
        sViewsWithIds.put(R.id.cl_notice, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView8;

    public CreativeActivityMaterialBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root at 0, tagged views at 1 to 9, and id-only views at 10 and 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private CreativeActivityMaterialBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the binding tags of the tagged views once they are mapped; clNotice and
        // rvMaterial were matched by id and keep theirs.
        this.clTitleBar.setTag(null);
        this.ivClose.setTag(null);
        this.ivSuccess.setTag(null);
        this.line.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The FrameLayout in slot 8 has no public field; it is kept here so it can receive its
        // padding in executeBindings.
        this.mboundView8 = (android.widget.FrameLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.rvLeft.setTag(null);
        this.tvAdd.setTag(null);
        this.tvNum.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Sets bit 2, so the first binding pass computes and applies both the type group and the
        // isPad group.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs: bit 2 alone is enough, because both guards in
                // executeBindings test it (masks 0x5 and 0x6).
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flags, and again after any
            // setter call or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes a generic variable id to its typed setter. The casts throw ClassCastException if
        // the object has another type, and unknown ids return false.
        if (BR.type == variableId) {
            setType((Integer) variable);
        }
        else if (BR.isPad == variableId) {
            setIsPad((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setType(@Nullable Integer Type) {
        // The value is stored before the bit is set, so a pass triggered by this bit reads the new
        // type.
        this.mType = Type;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.type);
        // Schedules executeBindings instead of running it, so setType and setIsPad called together
        // are usually handled in one pass.
        super.requestRebind();
    }
    public void setIsPad(@Nullable Boolean IsPad) {
        this.mIsPad = IsPad;
        synchronized(this) {
            // Bit 1 selects the dimension group in executeBindings; the type-derived values are
            // left untouched.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isPad);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter running during this pass sets fresh bits
        // for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Inputs are read once into locals; the locals below hold defaults that are written to
        // views only when the matching guard holds.
        java.lang.Integer type = mType;
        boolean typeGetValueOne = false;
        int tvTitleAndroidColorFFF = 0;
        int tvNumVisibility = 0;
        java.lang.Boolean isPad = mIsPad;
        boolean isPadGetValue = false;
        float clTitleBarAndroidX72DimenAndroidX56Dimen = 0;
        float ivCloseAndroidX40DimenAndroidX30Dimen = 0;
        float ivCloseAndroidX16DimenAndroidX12Dimen = 0;
        float ivSuccessAndroidX72DimenAndroidX64Dimen = 0;
        float ivSuccessAndroidX30DimenAndroidX13Dimen = 0;
        float lineAndroidX72DimenAndroidX64Dimen = 0;
        float mboundView8AndroidX26DimenAndroidX32Dimen = 0;
        float mboundView8AndroidX24DimenAndroidX32Dimen = 0;
        float rvLeftAndroidX16DimenAndroidX12Dimen = 0;
        float tvAddAndroidX24DimenDpTvAddAndroidX32DimenDp = 0;
        float tvAddAndroidX16DimenSpTvAddAndroidX14DimenSp = 0;
        float tvNumAndroidX32DimenDpTvNumAndroidX24DimenDp = 0;
        float tvNumAndroidX32DimenTvNumAndroidX14Dimen = 0;
        float tvNumAndroidX16DimenSpTvNumAndroidX12DimenSp = 0;
        float tvTitleAndroidX28DimenDpTvTitleAndroidX32DimenDp = 0;

        // Mask 0x5 is bit 0 (type) or bit 2 (full refresh).
        if ((dirtyFlags & 0x5L) != 0) {
            // A null type counts as not 7. Example: type 7 gives title colour creative_FF7D6DB0
            // and hides tvNum; type 3 or null gives creative_FFF and shows it.
            if(type != null) {
                // read type != null ? type.equals(7) : false
                typeGetValueOne = androidx.databinding.ViewDataBinding.safeUnbox(type) == 7;
            }
            if((dirtyFlags & 0x5L) != 0) {
                // Marks in the local copy which side of type == 7 was taken.
                if(typeGetValueOne) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200000L;
                }
            }
            // read type != null ? type.equals(7) : false ? @color/creative_FF7D6DB0 : @color/creative_FFF
            tvTitleAndroidColorFFF = typeGetValueOne ? getColorFromResource(tvTitle, R.color.creative_FF7D6DB0) : getColorFromResource(tvTitle, R.color.creative_FFF);
            // read type != null ? type.equals(7) : false ? View.GONE : View.VISIBLE
            tvNumVisibility = typeGetValueOne ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // Mask 0x6 is bit 1 (isPad) or bit 2; safeUnbox turns a null isPad into false, so an unset
        // flag gives the non-pad sizes.
        if ((dirtyFlags & 0x6L) != 0) {
            isPadGetValue = androidx.databinding.ViewDataBinding.safeUnbox(isPad);
            if((dirtyFlags & 0x6L) != 0) {
                // Marks in the local copy which side of isPad was taken, one bit per derived
                // dimension.
                if(isPadGetValue) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags |= 0x10000000L;
                        dirtyFlags |= 0x40000000L;
                        dirtyFlags |= 0x100000000L;
                        dirtyFlags |= 0x400000000L;
                        dirtyFlags |= 0x1000000000L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x2000000L;
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x20000000L;
                        dirtyFlags |= 0x80000000L;
                        dirtyFlags |= 0x200000000L;
                        dirtyFlags |= 0x800000000L;
                }
            }
            // Each line picks one of two dimension resources, in pixels, through getDimension. For
            // example, isPad true gives ivSuccess a start margin of creative_dimen_72dp, and false
            // gives creative_dimen_64dp.
            ivSuccessAndroidX72DimenAndroidX64Dimen = isPadGetValue ? ivSuccess.getResources().getDimension(R.dimen.creative_dimen_72dp) : ivSuccess.getResources().getDimension(R.dimen.creative_dimen_64dp);
            // On pad the slot-8 frame gets creative_dimen_26dp for its end padding and
            // creative_dimen_24dp for its start padding (set further down); otherwise both use
            // creative_dimen_32dp.
            mboundView8AndroidX26DimenAndroidX32Dimen = isPadGetValue ? mboundView8.getResources().getDimension(R.dimen.creative_dimen_26dp) : mboundView8.getResources().getDimension(R.dimen.creative_dimen_32dp);
            ivCloseAndroidX16DimenAndroidX12Dimen = isPadGetValue ? ivClose.getResources().getDimension(R.dimen.creative_dimen_16dp) : ivClose.getResources().getDimension(R.dimen.creative_dimen_12dp);
            tvTitleAndroidX28DimenDpTvTitleAndroidX32DimenDp = isPadGetValue ? tvTitle.getResources().getDimension(R.dimen.creative_dimen_28dp) : tvTitle.getResources().getDimension(R.dimen.creative_dimen_32dp);
            ivSuccessAndroidX30DimenAndroidX13Dimen = isPadGetValue ? ivSuccess.getResources().getDimension(R.dimen.creative_dimen_30dp) : ivSuccess.getResources().getDimension(R.dimen.creative_dimen_13dp);
            tvNumAndroidX16DimenSpTvNumAndroidX12DimenSp = isPadGetValue ? tvNum.getResources().getDimension(R.dimen.creative_dimen_16dp) : tvNum.getResources().getDimension(R.dimen.creative_dimen_12dp);
            tvAddAndroidX24DimenDpTvAddAndroidX32DimenDp = isPadGetValue ? tvAdd.getResources().getDimension(R.dimen.creative_dimen_24dp) : tvAdd.getResources().getDimension(R.dimen.creative_dimen_32dp);
            tvAddAndroidX16DimenSpTvAddAndroidX14DimenSp = isPadGetValue ? tvAdd.getResources().getDimension(R.dimen.creative_dimen_16dp) : tvAdd.getResources().getDimension(R.dimen.creative_dimen_14dp);
            // tvNum gets this same resource for both width and height: creative_dimen_32dp on pad,
            // creative_dimen_24dp otherwise.
            tvNumAndroidX32DimenDpTvNumAndroidX24DimenDp = isPadGetValue ? tvNum.getResources().getDimension(R.dimen.creative_dimen_32dp) : tvNum.getResources().getDimension(R.dimen.creative_dimen_24dp);
            lineAndroidX72DimenAndroidX64Dimen = isPadGetValue ? line.getResources().getDimension(R.dimen.creative_dimen_72dp) : line.getResources().getDimension(R.dimen.creative_dimen_64dp);
            rvLeftAndroidX16DimenAndroidX12Dimen = isPadGetValue ? rvLeft.getResources().getDimension(R.dimen.creative_dimen_16dp) : rvLeft.getResources().getDimension(R.dimen.creative_dimen_12dp);
            mboundView8AndroidX24DimenAndroidX32Dimen = isPadGetValue ? mboundView8.getResources().getDimension(R.dimen.creative_dimen_24dp) : mboundView8.getResources().getDimension(R.dimen.creative_dimen_32dp);
            // Title bar height: creative_dimen_72dp on pad, creative_dimen_56dp otherwise.
            clTitleBarAndroidX72DimenAndroidX56Dimen = isPadGetValue ? clTitleBar.getResources().getDimension(R.dimen.creative_dimen_72dp) : clTitleBar.getResources().getDimension(R.dimen.creative_dimen_56dp);
            tvNumAndroidX32DimenTvNumAndroidX14Dimen = isPadGetValue ? tvNum.getResources().getDimension(R.dimen.creative_dimen_32dp) : tvNum.getResources().getDimension(R.dimen.creative_dimen_14dp);
            // ivClose uses this one value for both width and height.
            ivCloseAndroidX40DimenAndroidX30Dimen = isPadGetValue ? ivClose.getResources().getDimension(R.dimen.creative_dimen_40dp) : ivClose.getResources().getDimension(R.dimen.creative_dimen_30dp);
        }
        // Applies the dimension group only when it was computed; without this guard, a type-only
        // change would push the zero defaults onto every view.
        if ((dirtyFlags & 0x6L) != 0) {
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.clTitleBar, clTitleBarAndroidX72DimenAndroidX56Dimen);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.ivClose, ivCloseAndroidX40DimenAndroidX30Dimen);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginTop(this.ivClose, ivCloseAndroidX16DimenAndroidX12Dimen);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.ivClose, ivCloseAndroidX40DimenAndroidX30Dimen);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.ivSuccess, ivSuccessAndroidX72DimenAndroidX64Dimen);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginTop(this.ivSuccess, ivSuccessAndroidX30DimenAndroidX13Dimen);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setGuideStart(this.line, lineAndroidX72DimenAndroidX64Dimen);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPaddingEnd(this.mboundView8, mboundView8AndroidX26DimenAndroidX32Dimen);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setViewPaddingStart(this.mboundView8, mboundView8AndroidX24DimenAndroidX32Dimen);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginTop(this.rvLeft, rvLeftAndroidX16DimenAndroidX12Dimen);
            // Receives the unboxed flag itself rather than a derived dimension.
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setCommonTvForBtnStyle(this.tvAdd, isPadGetValue);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.tvAdd, tvAddAndroidX24DimenDpTvAddAndroidX32DimenDp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.tvAdd, tvAddAndroidX16DimenSpTvAddAndroidX14DimenSp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutHeight(this.tvNum, tvNumAndroidX32DimenDpTvNumAndroidX24DimenDp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginEnd(this.tvNum, tvNumAndroidX32DimenTvNumAndroidX14Dimen);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutWitdh(this.tvNum, tvNumAndroidX32DimenDpTvNumAndroidX24DimenDp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setTextSize(this.tvNum, tvNumAndroidX16DimenSpTvNumAndroidX12DimenSp);
            com.melberix.creativecenter.dbfunc.DBExtendFunc.setLayoutMarginStart(this.tvTitle, tvTitleAndroidX28DimenDpTvTitleAndroidX32DimenDp);
        }
        // Same pairing for the type group: on an isPad-only change, tvNumVisibility and the colour
        // stay at 0 and must not be applied.
        if ((dirtyFlags & 0x5L) != 0) {
            this.tvNum.setVisibility(tvNumVisibility);
            this.tvTitle.setTextColor(tvTitleAndroidColorFFF);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): type
        flag 1 (0x2L): isPad
        flag 2 (0x4L): null
        flags 3-36: branches of isPad and of type == 7
    flag mapping end*/
}
