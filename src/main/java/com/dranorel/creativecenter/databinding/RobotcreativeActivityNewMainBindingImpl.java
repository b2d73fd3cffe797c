/*
 * Builds the main editing layout's binding, which has no expressions of its own and whose work is
 * driving nested bindings. The constructor maps 25 view slots, wraps two stubs in proxies and
 * registers the included loading binding as observed field 0. Refresh requests flow down to the
 * children. invalidateAll and hasPendingBindings consult the loading binding. executeBindings runs
 * that binding, plus each stub's binding once the stub has been inflated.
 */
package com.dranorel.creativecenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;

public class RobotcreativeActivityNewMainBindingImpl extends RobotcreativeActivityNewMainBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0, the root, includes robotcreative_rn_waiting, whose binding is placed at slot 1. 25
    // matches the slot count given to mapBindings.
    sIncludes = new ViewDataBinding.IncludedLayouts(25);
    sIncludes.setIncludes(0, 
            new String[] {"robotcreative_rn_waiting"},
            new int[] {1},
            new int[] {R.layout.robotcreative_rn_waiting});
    sViewsWithIds = new SparseIntArray();
    // Views found by resource id; each index is the slot the constructor reads, and slots 6 and 9
    // hold raw ViewStubs.
    sViewsWithIds.put(R.id.edit, 2);
    sViewsWithIds.put(R.id.left, 3);
    sViewsWithIds.put(R.id.sidebar_cover, 4);
    sViewsWithIds.put(R.id.chb, 5);
    sViewsWithIds.put(R.id.bcm_web, 6);
    sViewsWithIds.put(R.id.bottom_line, 7);
    sViewsWithIds.put(R.id.top_line, 8);
    sViewsWithIds.put(R.id.cfbv, 9);
    sViewsWithIds.put(R.id.cl_keyboard, 10);
    sViewsWithIds.put(R.id.cav, 11);
    sViewsWithIds.put(R.id.iv_arrow_down, 12);
    sViewsWithIds.put(R.id.line2, 13);
    sViewsWithIds.put(R.id.line_debug, 14);
    sViewsWithIds.put(R.id.middle, 15);
    sViewsWithIds.put(R.id.fl_block_actor, 16);
    sViewsWithIds.put(R.id.fl_cover, 17);
    sViewsWithIds.put(R.id.view_shadow, 18);
    sViewsWithIds.put(R.id.iv_actor_list_cover, 19);
    sViewsWithIds.put(R.id.fl_debug, 20);
    sViewsWithIds.put(R.id.v_cover, 21);
    sViewsWithIds.put(R.id.vs_video, 22);
    sViewsWithIds.put(R.id.fl_progress, 23);
    sViewsWithIds.put(R.id.progress, 24);
  }

  public RobotcreativeActivityNewMainBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
  }
  private RobotcreativeActivityNewMainBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 1 local field: creativeLoading is watched as field 0, which onFieldChange dispatches on.
    super(bindingComponent, root, 1
      , new ViewStubProxy((ViewStub) bindings[6])
      , (androidx.constraintlayout.widget.Guideline) bindings[7]
      , (com.dranorel.creativecenter.customview.CmKeyboardDiscView) bindings[11]
      , new ViewStubProxy((ViewStub) bindings[9])
      , (com.dranorel.creativecenter.customview.CmHanshuBar) bindings[5]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
      , (com.dranorel.creativecenter.databinding.RobotcreativeRnWaitingBinding) bindings[1]
      , (android.widget.EditText) bindings[2]
      , (com.dranorel.creativecenter.pop.CreateBlockAcotorPop) bindings[16]
      , (android.widget.FrameLayout) bindings[17]
      , (com.dranorel.creativecenter.customview.CreateDebugView) bindings[20]
      , (android.widget.FrameLayout) bindings[23]
      , (android.widget.ImageView) bindings[19]
      , (android.widget.ImageView) bindings[12]
      , (com.dranorel.creativecenter.customview.CmSideBar) bindings[3]
      , (androidx.constraintlayout.widget.Guideline) bindings[13]
      , (androidx.constraintlayout.widget.Guideline) bindings[14]
      , (com.dranorel.creativecenter.customview.CmDisplayRoleView) bindings[15]
      , (android.widget.ProgressBar) bindings[24]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
      , (android.view.View) bindings[4]
      , (androidx.constraintlayout.widget.Guideline) bindings[8]
      , (android.view.View) bindings[21]
      , (android.view.View) bindings[18]
      , (android.widget.FrameLayout) bindings[22]
      );
    // Ties each stub to this binding, so the layout inflated from it can be bound in step with
    // this one.
    this.bcmWeb.setContainingBinding(this);
    this.cfbv.setContainingBinding(this);
    // Registers the loading binding as a child, so its rebind requests are routed through this
    // binding.
    setContainedBinding(this.creativeLoading);
    // Only the root's tag is cleared; every other slot was filled by id or by the include.
    this.rootview.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-refresh bit. The child binding is invalidated too, so both layouts
        // recompute on the next pass.
        mDirtyFlags = 0x2L;
    }
    creativeLoading.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the included layout counts as pending here, because this binding is the one
    // that runs it.
    if (creativeLoading.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      // Field 0 is the included loading binding, matching the localFieldCount of 1.
      case 0 :
        return onChangeCreativeLoading((com.dranorel.creativecenter.databinding.RobotcreativeRnWaitingBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeCreativeLoading(com.dranorel.creativecenter.databinding.RobotcreativeRnWaitingBinding CreativeLoading, int fieldId) {
    // Only a whole-binding change is recorded: it sets bit 0x1 and returns true, so a rebind is
    // requested.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags is all the local work; no view here has an expression, so the flags
      // only decide whether a pass is due.
      mDirtyFlags = 0;
    }
    executeBindingsOn(creativeLoading);
    // A stub not yet inflated has no binding, so it is skipped until inflation creates one.
    if (bcmWeb.getBinding() != null) {
        executeBindingsOn(bcmWeb.getBinding());
    }
    if (cfbv.getBinding() != null) {
        executeBindingsOn(cfbv.getBinding());
    }
  }
	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
        flag 0 (0x1L): creativeLoading
        flag 1 (0x2L): null
    flag mapping end*/
}
