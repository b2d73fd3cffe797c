/*
 * Turns the type and isPad inputs into view state for the material screen layout. A bit set of
 * pending changes lets each pass touch only the views that an input affects. Setters store the
 * value, set their bit in mDirtyFlags under the object lock and request a rebind. executeBindings
 * then snapshots and clears the bits, and derives colors, visibility and pixel sizes from the
 * snapshot. Bit 0x1 stands for type, 0x2 for isPad and 0x4 for a full refresh, so the masks 0x5
 * and 0x6 select the work for each input.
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
import com.dranorel.creativecenter.dbfunc.DBExtendFunc;

public class RobotcreativeActivityMaterialBindingImpl extends RobotcreativeActivityMaterialBinding {

  /**
   * No other layout is included, so this stays null and mapBindings has no nested bindings to
   * create.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps the two views found by resource id to fixed slots in the bindings array; mapBindings
    // fills the other slots without this table.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rv_material, 10);
    sViewsWithIds.put(R.id.cl_notice, 11);
  }
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  /**
   * FrameLayout from slot 8, which has no public field; executeBindings sets its start and end
   * padding.
   */
  @NonNull
  private final android.widget.FrameLayout mboundView8;

  public RobotcreativeActivityMaterialBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 12 is the slot count: indices 0 to 11, where 11 is the highest index, used for clNotice.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private RobotcreativeActivityMaterialBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 0 local fields: neither input is observable, so onFieldChange never has a field to react to.
    // Each cast must match the view type at its slot; if a layout change moves a view, the cast
    // fails with ClassCastException.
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
    // Clears the tags mapBindings used to locate these views. clNotice and rvMaterial are skipped
    // because they were found by id, not by tag.
    this.clTitleBar.setTag(null);
    this.ivClose.setTag(null);
    this.ivSuccess.setTag(null);
    this.line.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView8 = (android.widget.FrameLayout) bindings[8];
    this.mboundView8.setTag(null);
    this.rvLeft.setTag(null);
    this.tvAdd.setTag(null);
    this.tvNum.setTag(null);
    this.tvTitle.setTag(null);
    // Marks the root as belonging to this binding, so the binding can later be looked up from the
    // view.
    setRootTag(root);
    // Forces the first pass; without it the views keep their layout values until a setter runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the full-refresh bit and overlaps both masks 0x5 and 0x6, so the next
        // executeBindings recomputes every value. Assigning instead of OR-ing drops any narrower
        // bits, which the full pass already covers.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit means a setter or invalidateAll ran since executeBindings last cleared the
        // flags.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Routes generic variable ids to the typed setters. A value of the wrong class fails the cast
    // with ClassCastException; null passes through.
    if (BR.type == variableId) {
      setType((Integer) variable);
    }
    else if (BR.isPad == variableId) {
      setIsPad((Boolean) variable);
    }
    else {
      // Unknown ids are reported as not handled, so the caller can tell this layout has no such
      // variable.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setType(@Nullable Integer Type) {
    // The field is written before the bit is set under the lock, so a pass that sees bit 0x1 also
    // sees the new value. Null is accepted and later read as 0.
    this.mType = Type;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Tells observers of this binding that the type property changed, before the rebind is
    // scheduled.
    notifyPropertyChanged(BR.type);
    super.requestRebind();
  }
  @Override
  public void setIsPad(@Nullable Boolean IsPad) {
    this.mIsPad = IsPad;
    synchronized(this) {
      // 0x2 selects only the isPad branch of executeBindings, so the type-driven color and
      // visibility are not recomputed.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.isPad);
    super.requestRebind();
  }

  /**
   * No observable fields are registered, so there is never a change to handle.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshots and clears the shared flags under the lock. A setter that runs during this pass
    // sets a fresh bit and gets its own pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Both inputs are read once into locals, so the whole pass works from one pair of values.
    java.lang.Integer type = mType;
    java.lang.Boolean isPad = mIsPad;
    int tvTitleTextColor = 0;
    int tvNumVisibility = 0;
    float mboundView8AndroidDimenCreativeDimen26dpMboundView8AndroidDimenCreativeDimen32dp = 0;
    float tvTitleAndroidDimenCreativeDimen28dpTvTitleAndroidDimenCreativeDimen32dp = 0;
    boolean isPadBoolean = false;
    float tvNumTextSize = 0;
    float tvNumAndroidDimenCreativeDimen32dpTvNumAndroidDimenCreativeDimen24dp = 0;
    float clTitleBarAndroidDimenCreativeDimen72dpClTitleBarAndroidDimenCreativeDimen56dp = 0;
    float rvLeftAndroidDimenCreativeDimen16dpRvLeftAndroidDimenCreativeDimen12dp = 0;
    float mboundView8AndroidDimenCreativeDimen24dpMboundView8AndroidDimenCreativeDimen32dp = 0;
    float ivSuccessAndroidDimenCreativeDimen72dpIvSuccessAndroidDimenCreativeDimen64dp = 0;
    float lineAndroidDimenCreativeDimen72dpLineAndroidDimenCreativeDimen64dp = 0;
    float tvAddAndroidDimenCreativeDimen24dpTvAddAndroidDimenCreativeDimen32dp = 0;
    float tvAddTextSize = 0;
    float ivSuccessAndroidDimenCreativeDimen30dpIvSuccessAndroidDimenCreativeDimen13dp = 0;
    float ivCloseAndroidDimenCreativeDimen40dpIvCloseAndroidDimenCreativeDimen30dp = 0;
    float tvNumMarginEndTvNumAndroidDimenCreativeDimen32dpTvNumAndroidDimenCreativeDimen14dp = 0;
    float ivCloseMarginTopIvCloseAndroidDimenCreativeDimen16dpIvCloseAndroidDimenCreativeDimen12dp = 0;
    int typeDoUnbox = 0;
    boolean typeDoUnbox_equal_7 = false;

    // Runs when type changed (0x1) or on a full refresh (0x4). Example: after setType(7),
    // dirtyFlags is 0x1. 0x1 & 0x5 is nonzero, so tvNum becomes GONE and the title uses
    // R.color.creative_FF7D6DB0. 0x1 & 0x6 is zero, so no size is recomputed.
    if ((dirtyFlags & 0x5L) != 0) {
    
                // safeUnbox runs only for a non-null value. A null type keeps the default 0, which
                // is not 7, so tvNum stays visible and the title takes R.color.creative_FFF.
                if (type != null) {
                    // read type.doUnbox()
                    typeDoUnbox = androidx.databinding.ViewDataBinding.safeUnbox(type);
                }


                // read type.doUnbox() == 7
                typeDoUnbox_equal_7 = (typeDoUnbox) == (7);
                // These bits only record the chosen branch in the local snapshot; mDirtyFlags is
                // already zero and is not touched.
                if((dirtyFlags & 0x5L) != 0) {
                    if(typeDoUnbox_equal_7) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200000L;
                    }
                }


                // read type.doUnbox() == 7 ? @color/creative_FF7D6DB0 : @color/creative_FFF
                tvTitleTextColor = ((typeDoUnbox_equal_7) ? (getColorFromResource(tvTitle, R.color.creative_FF7D6DB0)) : (getColorFromResource(tvTitle, R.color.creative_FFF)));
            // read type.doUnbox() == 7 ? View.GONE : View.VISIBLE
            tvNumVisibility = ((typeDoUnbox_equal_7) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }

    // Runs when isPad changed (0x2) or on a full refresh (0x4). Each size below is a two-way
    // choice between dimension resources, read in pixels through Resources.getDimension.
    if ((dirtyFlags & 0x6L) != 0) {

        if ((dirtyFlags & 0x6L) != 0) {
                // safeUnbox turns a null isPad into false, so an unset flag picks the second value
                // of each pair.
                if(androidx.databinding.ViewDataBinding.safeUnbox(isPad)) {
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
        // read isPad
        isPadBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isPad);
        // read isPad ? @dimen/creative_dimen_72dp : @dimen/creative_dimen_64dp
        ivSuccessAndroidDimenCreativeDimen72dpIvSuccessAndroidDimenCreativeDimen64dp = ((isPadBoolean) ? (ivSuccess.getResources().getDimension(R.dimen.creative_dimen_72dp)) : (ivSuccess.getResources().getDimension(R.dimen.creative_dimen_64dp)));
        // read isPad ? @dimen/creative_dimen_26dp : @dimen/creative_dimen_32dp
        mboundView8AndroidDimenCreativeDimen26dpMboundView8AndroidDimenCreativeDimen32dp = ((isPadBoolean) ? (mboundView8.getResources().getDimension(R.dimen.creative_dimen_26dp)) : (mboundView8.getResources().getDimension(R.dimen.creative_dimen_32dp)));
        // read isPad ? @dimen/creative_dimen_40dp : @dimen/creative_dimen_30dp
        ivCloseAndroidDimenCreativeDimen40dpIvCloseAndroidDimenCreativeDimen30dp = ((isPadBoolean) ? (ivClose.getResources().getDimension(R.dimen.creative_dimen_40dp)) : (ivClose.getResources().getDimension(R.dimen.creative_dimen_30dp)));
        // read isPad ? @dimen/creative_dimen_16dp : @dimen/creative_dimen_12dp
        ivCloseMarginTopIvCloseAndroidDimenCreativeDimen16dpIvCloseAndroidDimenCreativeDimen12dp = ((isPadBoolean) ? (ivClose.getResources().getDimension(R.dimen.creative_dimen_16dp)) : (ivClose.getResources().getDimension(R.dimen.creative_dimen_12dp)));
        // read isPad ? @dimen/creative_dimen_28dp : @dimen/creative_dimen_32dp
        tvTitleAndroidDimenCreativeDimen28dpTvTitleAndroidDimenCreativeDimen32dp = ((isPadBoolean) ? (tvTitle.getResources().getDimension(R.dimen.creative_dimen_28dp)) : (tvTitle.getResources().getDimension(R.dimen.creative_dimen_32dp)));
        // read isPad ? @dimen/creative_dimen_30dp : @dimen/creative_dimen_13dp
        ivSuccessAndroidDimenCreativeDimen30dpIvSuccessAndroidDimenCreativeDimen13dp = ((isPadBoolean) ? (ivSuccess.getResources().getDimension(R.dimen.creative_dimen_30dp)) : (ivSuccess.getResources().getDimension(R.dimen.creative_dimen_13dp)));
        // read isPad ? @dimen/creative_dimen_16dp : @dimen/creative_dimen_12dp
        tvNumTextSize = ((isPadBoolean) ? (tvNum.getResources().getDimension(R.dimen.creative_dimen_16dp)) : (tvNum.getResources().getDimension(R.dimen.creative_dimen_12dp)));
        // read isPad ? @dimen/creative_dimen_24dp : @dimen/creative_dimen_32dp
        tvAddAndroidDimenCreativeDimen24dpTvAddAndroidDimenCreativeDimen32dp = ((isPadBoolean) ? (tvAdd.getResources().getDimension(R.dimen.creative_dimen_24dp)) : (tvAdd.getResources().getDimension(R.dimen.creative_dimen_32dp)));
        // read isPad ? @dimen/creative_dimen_16dp : @dimen/creative_dimen_14dp
        tvAddTextSize = ((isPadBoolean) ? (tvAdd.getResources().getDimension(R.dimen.creative_dimen_16dp)) : (tvAdd.getResources().getDimension(R.dimen.creative_dimen_14dp)));
        // read isPad ? @dimen/creative_dimen_32dp : @dimen/creative_dimen_24dp
        tvNumAndroidDimenCreativeDimen32dpTvNumAndroidDimenCreativeDimen24dp = ((isPadBoolean) ? (tvNum.getResources().getDimension(R.dimen.creative_dimen_32dp)) : (tvNum.getResources().getDimension(R.dimen.creative_dimen_24dp)));
        // Same two-way choice written as an if, picking the guideline's start offset.
        if(isPadBoolean) {
            // read @dimen/creative_dimen_72dp
            lineAndroidDimenCreativeDimen72dpLineAndroidDimenCreativeDimen64dp = line.getResources().getDimension(R.dimen.creative_dimen_72dp);
        }
        else {
            // read @dimen/creative_dimen_64dp
            lineAndroidDimenCreativeDimen72dpLineAndroidDimenCreativeDimen64dp = line.getResources().getDimension(R.dimen.creative_dimen_64dp);
        }
        // read isPad ? @dimen/creative_dimen_16dp : @dimen/creative_dimen_12dp
        rvLeftAndroidDimenCreativeDimen16dpRvLeftAndroidDimenCreativeDimen12dp = ((isPadBoolean) ? (rvLeft.getResources().getDimension(R.dimen.creative_dimen_16dp)) : (rvLeft.getResources().getDimension(R.dimen.creative_dimen_12dp)));
        // read isPad ? @dimen/creative_dimen_24dp : @dimen/creative_dimen_32dp
        mboundView8AndroidDimenCreativeDimen24dpMboundView8AndroidDimenCreativeDimen32dp = ((isPadBoolean) ? (mboundView8.getResources().getDimension(R.dimen.creative_dimen_24dp)) : (mboundView8.getResources().getDimension(R.dimen.creative_dimen_32dp)));
        // Title bar height: creative_dimen_72dp when isPad is true, creative_dimen_56dp otherwise.
        if(isPadBoolean) {
            // read @dimen/creative_dimen_72dp
            clTitleBarAndroidDimenCreativeDimen72dpClTitleBarAndroidDimenCreativeDimen56dp = clTitleBar.getResources().getDimension(R.dimen.creative_dimen_72dp);
        }
        else {
            // read @dimen/creative_dimen_56dp
            clTitleBarAndroidDimenCreativeDimen72dpClTitleBarAndroidDimenCreativeDimen56dp = clTitleBar.getResources().getDimension(R.dimen.creative_dimen_56dp);
        }
        // read isPad ? @dimen/creative_dimen_32dp : @dimen/creative_dimen_14dp
        tvNumMarginEndTvNumAndroidDimenCreativeDimen32dpTvNumAndroidDimenCreativeDimen14dp = ((isPadBoolean) ? (tvNum.getResources().getDimension(R.dimen.creative_dimen_32dp)) : (tvNum.getResources().getDimension(R.dimen.creative_dimen_14dp)));
    }

    // Applied only when the type or refresh bits are set, so an isPad-only change leaves the last
    // color and visibility in place.
    if ((dirtyFlags & 0x5L) != 0) {
        this.tvNum.setVisibility(tvNumVisibility);
        this.tvTitle.setTextColor(tvTitleTextColor);
    }
    if ((dirtyFlags & 0x6L) != 0) {
        // Each helper receives the view and a pixel value picked above; all of them run together
        // whenever bit 0x2 or 0x4 is set.
        DBExtendFunc.setLayoutHeight(this.clTitleBar, clTitleBarAndroidDimenCreativeDimen72dpClTitleBarAndroidDimenCreativeDimen56dp);
        // ivClose gets one value for both height and width, so it stays square:
        // creative_dimen_40dp when isPad is true, creative_dimen_30dp otherwise.
        DBExtendFunc.setLayoutHeight(this.ivClose, ivCloseAndroidDimenCreativeDimen40dpIvCloseAndroidDimenCreativeDimen30dp);
        DBExtendFunc.setLayoutMarginTop(this.ivClose, ivCloseMarginTopIvCloseAndroidDimenCreativeDimen16dpIvCloseAndroidDimenCreativeDimen12dp);
        DBExtendFunc.setLayoutWitdh(this.ivClose, ivCloseAndroidDimenCreativeDimen40dpIvCloseAndroidDimenCreativeDimen30dp);
        DBExtendFunc.setLayoutMarginStart(this.ivSuccess, ivSuccessAndroidDimenCreativeDimen72dpIvSuccessAndroidDimenCreativeDimen64dp);
        DBExtendFunc.setLayoutMarginTop(this.ivSuccess, ivSuccessAndroidDimenCreativeDimen30dpIvSuccessAndroidDimenCreativeDimen13dp);
        // The guideline's start offset uses the same pair as ivSuccess's start margin:
        // creative_dimen_72dp or creative_dimen_64dp.
        DBExtendFunc.setGuideStart(this.line, lineAndroidDimenCreativeDimen72dpLineAndroidDimenCreativeDimen64dp);
        DBExtendFunc.setViewPaddingEnd(this.mboundView8, mboundView8AndroidDimenCreativeDimen26dpMboundView8AndroidDimenCreativeDimen32dp);
        DBExtendFunc.setViewPaddingStart(this.mboundView8, mboundView8AndroidDimenCreativeDimen24dpMboundView8AndroidDimenCreativeDimen32dp);
        DBExtendFunc.setLayoutMarginTop(this.rvLeft, rvLeftAndroidDimenCreativeDimen16dpRvLeftAndroidDimenCreativeDimen12dp);
        // Passes the raw flag rather than a size, so the styling choice for tvAdd is made inside
        // DBExtendFunc.
        DBExtendFunc.setCommonTvForBtnStyle(this.tvAdd, isPadBoolean);
        DBExtendFunc.setLayoutMarginEnd(this.tvAdd, tvAddAndroidDimenCreativeDimen24dpTvAddAndroidDimenCreativeDimen32dp);
        DBExtendFunc.setTextSize(this.tvAdd, tvAddTextSize);
        // tvNum also gets one value for height and width: creative_dimen_32dp when isPad is true,
        // creative_dimen_24dp otherwise.
        DBExtendFunc.setLayoutHeight(this.tvNum, tvNumAndroidDimenCreativeDimen32dpTvNumAndroidDimenCreativeDimen24dp);
        DBExtendFunc.setLayoutMarginEnd(this.tvNum, tvNumMarginEndTvNumAndroidDimenCreativeDimen32dpTvNumAndroidDimenCreativeDimen14dp);
        DBExtendFunc.setLayoutWitdh(this.tvNum, tvNumAndroidDimenCreativeDimen32dpTvNumAndroidDimenCreativeDimen24dp);
        DBExtendFunc.setTextSize(this.tvNum, tvNumTextSize);
        // tvTitle's start margin is the last value applied: creative_dimen_28dp for pad and
        // creative_dimen_32dp otherwise.
        DBExtendFunc.setLayoutMarginStart(this.tvTitle, tvTitleAndroidDimenCreativeDimen28dpTvTitleAndroidDimenCreativeDimen32dp);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
