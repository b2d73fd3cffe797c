/*
 * Binds the order-detail views to an OrderDetailVM by keeping a bit mask of pending changes.
 * Setters and observable-field callbacks OR bits into mDirtyFlags under the object lock and ask
 * for a rebind. executeBindings then takes and clears the mask, reads only the view-model fields
 * whose bits are set, and re-registers observers on those fields. It then pushes text, colours,
 * backgrounds, visibility and a click listener onto the views. Bits above bit 17 are added only
 * inside a pass to choose branches, such as whether the full delivery address is read, and the
 * constructor ends with invalidateAll so the first pass binds every view.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunarb2c.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Extends the layout's base binding class, which holds the public view fields and the mVm and
 * mConstant properties that this class assigns and reads.
 */
public class FragmentOrderDetailBindingImpl extends FragmentOrderDetailBinding {

    /**
     * Passed to mapBindings as null because the layout has no included sub-layouts to bind.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 16 to 29 of the bindings array, for views that mapBindings finds by
     * id rather than by binding tag. Slots 0 to 15 are filled from tagged views.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 18 is looked up through a barrier id from another module's R class, so that view
        // must carry that id in the layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.order_detail_title, 16);
        sViewsWithIds.put(R.id.order_detail_scrollview, 17);
        sViewsWithIds.put(cn.melberix.cv.imview.R.id.barrier, 18);
        sViewsWithIds.put(R.id.tv_price_label, 19);
        sViewsWithIds.put(R.id.barrier_divider, 20);
        sViewsWithIds.put(R.id.bg_divider, 21);
        sViewsWithIds.put(R.id.teacher_info_title, 22);
        sViewsWithIds.put(R.id.teacherInfo_qrcode_bg, 23);
        sViewsWithIds.put(R.id.delivery_info_label, 24);
        sViewsWithIds.put(R.id.delivery_info_content, 25);
        sViewsWithIds.put(R.id.delivery_info_list, 26);
        sViewsWithIds.put(R.id.address_info_label, 27);
        sViewsWithIds.put(R.id.bg_bottom_view, 28);
        sViewsWithIds.put(R.id.load_view, 29);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView11;

    // Properties
    private long mDirtyFlags = -1L;
    /**
     * Click listener cached across passes: it is created on first use and then only re-pointed at
     * the current view model, so the button is not given a new object on every rebind.
     */
    private OnClickListenerImpl mVmOpenWeChatAndroidViewViewOnClickListener;
    /**
     * mapBindings walks the root view and fills a 30-slot array, one slot per bound or id-mapped
     * view, which the private constructor then casts into typed fields.
     */
    public FragmentOrderDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    /**
     * The casts assume each slot holds a view of the listed type. If a slot in the layout changes
     * type or index, this throws ClassCastException at inflation.
     */
    private FragmentOrderDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 15 tells the base class how many observable slots to track, matching
        // localFieldId values 0 to 14 in onFieldChange and in the updateRegistration calls.
        super(bindingComponent, root, 15
            , (com.melberix.lunar.view.FontTextView) bindings[15]
            , (com.melberix.lunar.view.FontTextView) bindings[14]
            , (com.melberix.lunar.view.FontTextView) bindings[27]
            , (com.melberix.lunar.view.FontTextView) bindings[13]
            , (androidx.constraintlayout.widget.Barrier) bindings[18]
            , (androidx.constraintlayout.widget.Barrier) bindings[20]
            , (android.view.View) bindings[28]
            , (android.view.View) bindings[21]
            , (android.widget.ImageView) bindings[1]
            , (com.melberix.lunar.view.FontTextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.melberix.lunar.view.FontTextView) bindings[25]
            , (com.melberix.lunar.view.FontTextView) bindings[24]
            , (androidx.recyclerview.widget.RecyclerView) bindings[26]
            , (com.melberix.lunar.view.LoadView2) bindings[29]
            , (androidx.core.widget.NestedScrollView) bindings[17]
            , (com.melberix.lunar.view.SmTitleBar) bindings[16]
            , (com.melberix.lunar.view.FontTextView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.view.View) bindings[23]
            , (com.melberix.lunar.view.FontTextView) bindings[22]
            , (com.melberix.lunar.view.FontTextView) bindings[7]
            , (com.melberix.lunar.view.FontTextView) bindings[8]
            , (com.melberix.lunar.view.FontTextView) bindings[2]
            , (com.melberix.lunar.view.FontTextView) bindings[6]
            , (com.melberix.lunar.view.FontTextView) bindings[19]
            , (com.melberix.lunar.view.FontTextView) bindings[3]
            , (com.melberix.lunar.view.FontTextView) bindings[4]
            , (com.melberix.lunar.view.FontTextView) bindings[5]
            );
        // Clears the tag that mapBindings used to locate each bound view, so the views no longer
        // carry binding markers once they are held in fields.
        this.addressInfoBtn.setTag(null);
        this.addressInfoContent.setTag(null);
        this.addressTipTv.setTag(null);
        this.bgHeadIv.setTag(null);
        this.btnOpenWechat.setTag(null);
        this.clRoot.setTag(null);
        // The Group at slot 11 has no field in the base class, so it is held here and toggled with
        // the teacher info in executeBindings.
        this.mboundView11 = (androidx.constraintlayout.widget.Group) bindings[11];
        this.mboundView11.setTag(null);
        this.teacherEmptyTip.setTag(null);
        this.teacherInfoQrcode.setTag(null);
        this.teacherNickName.setTag(null);
        this.teacherWechatId.setTag(null);
        this.tvHeadStatus.setTag(null);
        this.tvPrice.setTag(null);
        this.tvTermName.setTag(null);
        this.tvTermTitle.setTag(null);
        this.tvTime.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the root
        // view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass sets every view, including the
        // text that only the invalidate bit triggers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags takes this object's lock, because observers and
        // setters may run on other threads while a pass reads and clears the mask.
        synchronized(this) {
                mDirtyFlags = 0x20000L;
        }
        // Schedules a later executeBindings pass instead of binding at once, so several changes
        // made before that pass are merged into one.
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
        boolean variableSet = true;
        // 6: constant, 37: vm
        if (6 == variableId) {
            setConstant((com.melberix.lunar.util.AppConstants) variable);
        }
        else if (37 == variableId) {
            setVm((com.melberix.lunar.viewmodel.mine.OrderDetailVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the value. Unlike setVm, it sets no dirty bit and requests no rebind.
     */
    public void setConstant(@Nullable com.melberix.lunar.util.AppConstants Constant) {
        this.mConstant = Constant;
    }

    @Override
    public void setVm(@Nullable com.melberix.lunar.viewmodel.mine.OrderDetailVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        // Notifies listeners registered on this binding that property 37, the vm, changed.
        notifyPropertyChanged(37);
        // Calls the base class's requestRebind directly to schedule the pass that applies the new
        // model.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmArea((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmHasTeacherInfo((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmWasBuy((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmTermName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVmHasDeliveryDetailInfo((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeVmPackageName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmTeacherWechatId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeVmUserName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeVmHaveWechat((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeVmTeacherWechatName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeVmTeacherWechatUrl((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeVmPriceDisplay((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeVmPhone((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeVmPurchasedTime((androidx.databinding.ObservableField<java.lang.Long>) object, fieldId);
            case 14 :
                return onChangeVmAddress((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // An unknown slot reports no change, so nothing is marked dirty.
        return false;
    }
    // fieldId 0 means all properties of the observable changed
    private boolean onChangeVmArea(androidx.databinding.ObservableField<java.lang.String> VmArea, int fieldId) {
        // Only fieldId 0, a whole-value change of the ObservableField, sets the bit. Other ids
        // return false and request no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 is within mask 0x35091, so a change to the area makes the next pass
                    // reread the delivery flag and, if it is true, rebuild the full address text.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHasTeacherInfo(androidx.databinding.ObservableField<java.lang.Boolean> VmHasTeacherInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 drives both the teacher Group and the empty-tip visibility in the
                    // next pass.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmWasBuy(androidx.databinding.ObservableField<java.lang.Boolean> VmWasBuy, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 drives the head background, status icon, status text and status
                    // colour together.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTermName(androidx.databinding.ObservableField<java.lang.String> VmTermName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHasDeliveryDetailInfo(androidx.databinding.ObservableField<java.lang.Boolean> VmHasDeliveryDetailInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 drives both the address visibility pair and the choice between full
                    // address text and the unset tip.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPackageName(androidx.databinding.ObservableField<java.lang.String> VmPackageName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTeacherWechatId(androidx.databinding.ObservableField<java.lang.String> VmTeacherWechatId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUserName(androidx.databinding.ObservableField<java.lang.String> VmUserName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Like area, phone and address, the user name is only read when the delivery
                    // flag is true, so this bit rebuilds the address text only in that case.
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHaveWechat(androidx.databinding.ObservableField<java.lang.Boolean> VmHaveWechat, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTeacherWechatName(androidx.databinding.ObservableField<java.lang.String> VmTeacherWechatName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTeacherWechatUrl(androidx.databinding.ObservableField<java.lang.String> VmTeacherWechatUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPriceDisplay(androidx.databinding.ObservableField<java.lang.String> VmPriceDisplay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPhone(androidx.databinding.ObservableField<java.lang.String> VmPhone, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPurchasedTime(androidx.databinding.ObservableField<java.lang.Long> VmPurchasedTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2000 leads only to tvTime being rebound through setTimeText.
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmAddress(androidx.databinding.ObservableField<java.lang.String> VmAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the mask and clears it under the lock. A change that arrives during
        // the pass sets fresh bits for the next pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once into a local, so a concurrent setVm cannot switch models
        // partway through a pass.
        com.melberix.lunar.viewmodel.mine.OrderDetailVM vm = mVm;
        // Every local starts at null, false or 0. If vm is null, safeUnbox turns the null reads
        // into false, so the teacher Group becomes GONE and the empty tip VISIBLE.
        java.lang.Boolean vmHasTeacherInfoGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmTermName = null;
        androidx.databinding.ObservableField<java.lang.String> vmUserName = null;
        java.lang.String vmPackageNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmAddress = null;
        java.lang.String vmTeacherWechatIdGet = null;
        java.lang.String vmTeacherWechatUrlGet = null;
        java.lang.String vmUserNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmArea = null;
        java.lang.String vmTermNameGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmTeacherWechatId = null;
        androidx.databinding.ObservableField<java.lang.Long> vmPurchasedTime = null;
        android.view.View.OnClickListener vmOpenWeChatAndroidViewViewOnClickListener = null;
        java.lang.Long vmPurchasedTimeGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmPackageName = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmHasTeacherInfo = null;
        java.lang.String vmAreaGet = null;
        java.lang.String stringVmWasBuyAndroidStringRefundCancelledStringOrderAlreadyCompleteVmWasBuyGetStringOrderRefund = null;
        java.lang.String vmAddressGet = null;
        boolean vmHasDeliveryDetailInfoAndroidValueBooleanTrueVmHasDeliveryDetailInfoGet = false;
        int vmHasDeliveryDetailInfoViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.String> vmPriceDisplay = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmHaveWechat = null;
        boolean vmHaveWechatAndroidValueBooleanTrueVmHaveWechatGet = false;
        java.lang.String vmPriceDisplayGet = null;
        java.lang.String vmTeacherWechatNameGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> vmWasBuy = null;
        java.lang.Boolean vmWasBuyGet = null;
        androidx.databinding.ObservableField<java.lang.String> vmTeacherWechatName = null;
        java.lang.String vmHaveWechatAndroidValueBooleanTrueVmOrderDetailCopyWxAndOpenVmOrderDetailCopyWx = null;
        androidx.databinding.ObservableField<java.lang.String> vmTeacherWechatUrl = null;
        int vmHasTeacherInfoViewVISIBLEViewGONE = 0;
        java.lang.String vmTeacherWechatIdGetStringWechat = null;
        androidx.databinding.ObservableField<java.lang.String> vmPhone = null;
        int haverVmHasDeliveryDetailInfoDefaultAddressInfoVISIBLEGONEDefaultAddressTipGONEVISIBLE = 0;
        androidx.databinding.ObservableField<java.lang.Boolean> vmHasDeliveryDetailInfo = null;
        long vmPurchasedTimeGetSafeUnboxVmPurchasedTimeGet = 0L;
        int emptyViewVMEmptyViewVISIBLE = 0;
        java.lang.String vmPhoneGet = null;
        int vmWasBuyAndroidValueIntValue = 0;
        java.lang.Boolean vmHaveWechatGet = null;
        boolean vmWasBuyGetSafeUnbox = false;
        java.lang.String addressInfoContentResourcesGetStringOrderAddressInfoVmUserNameGetVmPhoneGetVmAreaGetVmAddressGet = null;
        java.lang.String addressInfoContentResourcesGetStringReceiveAddressTipUnsetVmHasDeliveryDetailInfoAndroidValueBooleanTrueVmHasDeliveryDetailInfoGet = null;
        android.graphics.drawable.Drawable bgHeadIvAndroidDrawableBgTopCorner16tF1ecffVmWasBuyAndroidValueBgTopCorner16tFfefea = null;
        java.lang.Boolean vmHasDeliveryDetailInfoGet = null;
        boolean vmHasTeacherInfoGetSafeUnbox = false;

        // The mask 0x37fff covers bits 0 to 14 plus the vm and invalidate bits but not the
        // constant bit 0x8000, so a pass with only that bit reads nothing.
        if ((dirtyFlags & 0x37fffL) != 0) {


                // Every block tests its own bit together with 0x30000, so setting vm or
                // invalidating always rereads that field.
                if ((dirtyFlags & 0x30002L) != 0) {
                        if (vm != null) {
                            // read vm.hasTeacherInfo
                            vmHasTeacherInfo = vm.getHasTeacherInfo();
                        }
                        // Registers slot 1 on the current field so its changes return through
                        // onFieldChange. Passing null when vm is null drops any earlier
                        // registration in that slot.
                        updateRegistration(1, vmHasTeacherInfo);
                        if (vmHasTeacherInfo != null) {
                            // read VmHasTeacherInfo.get()
                            vmHasTeacherInfoGet = vmHasTeacherInfo.get();
                        }


                        // read ViewDataBinding.safeUnbox(VmHasTeacherInfo.get())
                        vmHasTeacherInfoGetSafeUnbox = ViewDataBinding.safeUnbox(vmHasTeacherInfoGet);
                    if((dirtyFlags & 0x30002L) != 0) {
                        if(vmHasTeacherInfoGetSafeUnbox) {
                                dirtyFlags |= 0x2000000L;
                                dirtyFlags |= 0x800000000L;
                        }
                        else {
                                dirtyFlags |= 0x1000000L;
                                dirtyFlags |= 0x400000000L;
                        }
                    }


                        // read ViewDataBinding.safeUnbox(VmHasTeacherInfo.get()) ? View.VISIBLE : View.GONE
                        vmHasTeacherInfoViewVISIBLEViewGONE = ((vmHasTeacherInfoGetSafeUnbox) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read !ViewDataBinding.safeUnbox(VmHasTeacherInfo.get()) ? View.VISIBLE : View.GONE
                        emptyViewVMEmptyViewVISIBLE = ((!vmHasTeacherInfoGetSafeUnbox) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // A true wasBuy selects the f1ecff background, the 7245FF colour and the
                // order_already_complete text. False selects ffefea, FF9A7D and order_refund.
                if ((dirtyFlags & 0x30004L) != 0) {
                        if (vm != null) {
                            // read vm.wasBuy
                            vmWasBuy = vm.getWasBuy();
                        }
                        updateRegistration(2, vmWasBuy);
                        if (vmWasBuy != null) {
                            // read VmWasBuy.get()
                            vmWasBuyGet = vmWasBuy.get();
                        }


                        // read ViewDataBinding.safeUnbox(VmWasBuy.get())
                        vmWasBuyGetSafeUnbox = ViewDataBinding.safeUnbox(vmWasBuyGet);
                    if((dirtyFlags & 0x30004L) != 0) {
                        if(vmWasBuyGetSafeUnbox) {
                                dirtyFlags |= 0x80000L;
                                dirtyFlags |= 0x800000L;
                                dirtyFlags |= 0x8000000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                                dirtyFlags |= 0x400000L;
                                dirtyFlags |= 0x4000000L;
                        }
                    }


                        // read ViewDataBinding.safeUnbox(VmWasBuy.get()) ? @drawable/bg_top_corner_16t_f1ecff : @drawable/bg_top_corner_16t_ffefea
                        bgHeadIvAndroidDrawableBgTopCorner16tF1ecffVmWasBuyAndroidValueBgTopCorner16tFfefea = ((vmWasBuyGetSafeUnbox) ? (AppCompatResources.getDrawable(bgHeadIv.getContext(), R.drawable.bg_top_corner_16t_f1ecff)) : (AppCompatResources.getDrawable(bgHeadIv.getContext(), R.drawable.bg_top_corner_16t_ffefea)));
                        // read ViewDataBinding.safeUnbox(VmWasBuy.get()) ? @color/_7245FF : @color/_FF9A7D
                        vmWasBuyAndroidValueIntValue = ((vmWasBuyGetSafeUnbox) ? (ViewDataBinding.getColorFromResource(tvHeadStatus, R.color._7245FF)) : (ViewDataBinding.getColorFromResource(tvHeadStatus, R.color._FF9A7D)));
                        // read ViewDataBinding.safeUnbox(VmWasBuy.get()) ? @string/order_already_complete : @string/order_refund
                        stringVmWasBuyAndroidStringRefundCancelledStringOrderAlreadyCompleteVmWasBuyGetStringOrderRefund = ((vmWasBuyGetSafeUnbox) ? (tvHeadStatus.getResources().getString(R.string.order_already_complete)) : (tvHeadStatus.getResources().getString(R.string.order_refund)));
                }
                // A null termName leaves vmTermNameGet null, which sets tvTermName's text to null.
                if ((dirtyFlags & 0x30008L) != 0) {
                        if (vm != null) {
                            // read vm.termName
                            vmTermName = vm.getTermName();
                        }
                        updateRegistration(3, vmTermName);
                        if (vmTermName != null) {
                            // read VmTermName.get()
                            vmTermNameGet = vmTermName.get();
                        }
                }
                // The listener is built only when vm or invalidate bits are set, because it
                // depends only on which view model is bound. With vm null the local stays null and
                // the button loses its listener.
                if ((dirtyFlags & 0x30000L) != 0) {


                        if (vm != null) {
                            // read vm::openWeChat
                            vmOpenWeChatAndroidViewViewOnClickListener = (((mVmOpenWeChatAndroidViewViewOnClickListener == null) ? (mVmOpenWeChatAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmOpenWeChatAndroidViewViewOnClickListener).setValue(vm));
                        }
                }
                // The mask 0x35091 combines the delivery flag bit with the area, userName, phone
                // and address bits. For example, a phone change sets 0x1000, and 0x1000 & 0x35091
                // is non-zero, so this flag is reread to decide whether the address text is
                // rebuilt.
                if ((dirtyFlags & 0x35091L) != 0) {
                        if (vm != null) {
                            // read vm.hasDeliveryDetailInfo
                            vmHasDeliveryDetailInfo = vm.getHasDeliveryDetailInfo();
                        }
                        updateRegistration(4, vmHasDeliveryDetailInfo);
                        if (vmHasDeliveryDetailInfo != null) {
                            // read VmHasDeliveryDetailInfo.get()
                            vmHasDeliveryDetailInfoGet = vmHasDeliveryDetailInfo.get();
                        }


                        // read ViewDataBinding.safeUnbox(VmHasDeliveryDetailInfo.get())
                        vmHasDeliveryDetailInfoAndroidValueBooleanTrueVmHasDeliveryDetailInfoGet = ViewDataBinding.safeUnbox(vmHasDeliveryDetailInfoGet);
                    // The visibility bits are chosen only when the delivery flag itself, the vm or
                    // invalidate changed (mask 0x30010), not when a single address part changed.
                    if((dirtyFlags & 0x30010L) != 0) {
                        if(vmHasDeliveryDetailInfoAndroidValueBooleanTrueVmHasDeliveryDetailInfoGet) {
                                dirtyFlags |= 0x20000000L;
                                dirtyFlags |= 0x80000000L;
                        }
                        else {
                                dirtyFlags |= 0x10000000L;
                                dirtyFlags |= 0x40000000L;
                        }
                    }
                    // 0x200000000L selects the full address text
                    if((dirtyFlags & 0x35091L) != 0) {
                        // A true flag adds bit 0x200000000, which alone unlocks the later block
                        // that reads and formats the four address fields.
                        if(vmHasDeliveryDetailInfoAndroidValueBooleanTrueVmHasDeliveryDetailInfoGet) {
                                dirtyFlags |= 0x200000000L;
                        }
                        else {
                                dirtyFlags |= 0x100000000L;
                        }
                    }
                    // addressInfoBtn gets the inverse of this flag and addressTipTv the same
                    // value, so the two swap visibility as the flag flips.
                    if((dirtyFlags & 0x30010L) != 0) {
                        // read ViewDataBinding.safeUnbox(VmHasDeliveryDetailInfo.get()) ? View.VISIBLE : View.GONE
                        vmHasDeliveryDetailInfoViewVISIBLEViewGONE = ((vmHasDeliveryDetailInfoAndroidValueBooleanTrueVmHasDeliveryDetailInfoGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read ViewDataBinding.safeUnbox(VmHasDeliveryDetailInfo.get()) ? View.GONE : View.VISIBLE
                        haverVmHasDeliveryDetailInfoDefaultAddressInfoVISIBLEGONEDefaultAddressTipGONEVISIBLE = ((vmHasDeliveryDetailInfoAndroidValueBooleanTrueVmHasDeliveryDetailInfoGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    }
                }
                if ((dirtyFlags & 0x30020L) != 0) {
                        if (vm != null) {
                            // read vm.packageName
                            vmPackageName = vm.getPackageName();
                        }
                        updateRegistration(5, vmPackageName);
                        if (vmPackageName != null) {
                            // read VmPackageName.get()
                            vmPackageNameGet = vmPackageName.get();
                        }
                }
                // Java string concatenation turns a null id into the text null, giving the fixed
                // label followed by null.
                if ((dirtyFlags & 0x30040L) != 0) {
                        if (vm != null) {
                            // read vm.teacherWechatId
                            vmTeacherWechatId = vm.getTeacherWechatId();
                        }
                        updateRegistration(6, vmTeacherWechatId);
                        if (vmTeacherWechatId != null) {
                            // read VmTeacherWechatId.get()
                            vmTeacherWechatIdGet = vmTeacherWechatId.get();
                        }


                        // read ("微信号：")+(VmTeacherWechatId.get())
                        vmTeacherWechatIdGetStringWechat = ("微信号：") + (vmTeacherWechatIdGet);
                }
                // A true haveWechat selects order_detail_copy_wx_and_open for the button text.
                // False or null selects order_detail_copy_wx.
                if ((dirtyFlags & 0x30100L) != 0) {
                        if (vm != null) {
                            // read vm.haveWechat
                            vmHaveWechat = vm.getHaveWechat();
                        }
                        updateRegistration(8, vmHaveWechat);
                        if (vmHaveWechat != null) {
                            // read VmHaveWechat.get()
                            vmHaveWechatGet = vmHaveWechat.get();
                        }


                        // read ViewDataBinding.safeUnbox(VmHaveWechat.get())
                        vmHaveWechatAndroidValueBooleanTrueVmHaveWechatGet = ViewDataBinding.safeUnbox(vmHaveWechatGet);
                    if((dirtyFlags & 0x30100L) != 0) {
                        if(vmHaveWechatAndroidValueBooleanTrueVmHaveWechatGet) {
                                dirtyFlags |= 0x200000L;
                        }
                        else {
                                dirtyFlags |= 0x100000L;
                        }
                    }


                        // read VmHaveWechat.get() ? @string/order_detail_copy_wx_and_open : @string/order_detail_copy_wx
                        vmHaveWechatAndroidValueBooleanTrueVmOrderDetailCopyWxAndOpenVmOrderDetailCopyWx = (vmHaveWechatAndroidValueBooleanTrueVmHaveWechatGet) ? (btnOpenWechat.getResources().getString(R.string.order_detail_copy_wx_and_open)) : (btnOpenWechat.getResources().getString(R.string.order_detail_copy_wx));
                }
                if ((dirtyFlags & 0x30200L) != 0) {
                        if (vm != null) {
                            // read vm.teacherWechatName
                            vmTeacherWechatName = vm.getTeacherWechatName();
                        }
                        updateRegistration(9, vmTeacherWechatName);
                        if (vmTeacherWechatName != null) {
                            // read VmTeacherWechatName.get()
                            vmTeacherWechatNameGet = vmTeacherWechatName.get();
                        }
                }
                // The URL string is passed to OrderDetailVM.loadImageUrl later in the pass, even
                // when it is null.
                if ((dirtyFlags & 0x30400L) != 0) {
                        if (vm != null) {
                            // read vm.teacherWechatUrl
                            vmTeacherWechatUrl = vm.getTeacherWechatUrl();
                        }
                        updateRegistration(10, vmTeacherWechatUrl);
                        if (vmTeacherWechatUrl != null) {
                            // read VmTeacherWechatUrl.get()
                            vmTeacherWechatUrlGet = vmTeacherWechatUrl.get();
                        }
                }
                // priceDisplay is shown as given, with no formatting in this class.
                if ((dirtyFlags & 0x30800L) != 0) {
                        if (vm != null) {
                            // read vm.priceDisplay
                            vmPriceDisplay = vm.getPriceDisplay();
                        }
                        updateRegistration(11, vmPriceDisplay);
                        if (vmPriceDisplay != null) {
                            // read VmPriceDisplay.get()
                            vmPriceDisplayGet = vmPriceDisplay.get();
                        }
                }
                // safeUnbox turns a null purchase time into 0L, so setTimeText always receives a
                // primitive long.
                if ((dirtyFlags & 0x32000L) != 0) {
                        if (vm != null) {
                            // read vm.purchasedTime
                            vmPurchasedTime = vm.getPurchasedTime();
                        }
                        updateRegistration(13, vmPurchasedTime);
                        if (vmPurchasedTime != null) {
                            // read VmPurchasedTime.get()
                            vmPurchasedTimeGet = vmPurchasedTime.get();
                        }


                        // read ViewDataBinding.safeUnbox(VmPurchasedTime.get())
                        vmPurchasedTimeGetSafeUnboxVmPurchasedTimeGet = ViewDataBinding.safeUnbox(vmPurchasedTimeGet);
                }
        }
        // batch finished

        if ((dirtyFlags & 0x200000000L) != 0) {
                // Reached only when the delivery flag was true in this pass. All four address
                // parts are read and registered together so that a change to any of them comes
                // back through onFieldChange.
                if (vm != null) {
                    vmArea = vm.getArea();
                    vmUserName = vm.getUserName();
                    vmPhone = vm.getPhone();
                    vmAddress = vm.getAddress();
                }
                // Slots 0, 7, 12 and 14 match the area, userName, phone and address cases in
                // onFieldChange.
                updateRegistration(0, vmArea);
                updateRegistration(7, vmUserName);
                updateRegistration(12, vmPhone);
                updateRegistration(14, vmAddress);
                if (vmArea != null) {
                    vmAreaGet = vmArea.get();
                }
                if (vmUserName != null) {
                    vmUserNameGet = vmUserName.get();
                }
                if (vmPhone != null) {
                    vmPhoneGet = vmPhone.get();
                }
                if (vmAddress != null) {
                    vmAddressGet = vmAddress.get();
                }
                // Arguments are passed in the order userName, phone, area, address, so the
                // order_address_info string resource must expect them in that order.
                addressInfoContentResourcesGetStringOrderAddressInfoVmUserNameGetVmPhoneGetVmAreaGetVmAddressGet = addressInfoContent.getResources().getString(R.string.order_address_info, vmUserNameGet, vmPhoneGet, vmAreaGet, vmAddressGet);
        }
        // Chooses between the formatted address and the receive_address_tip_unset string. When the
        // flag is false the formatted value was never built, and the tip is used.
        if ((dirtyFlags & 0x35091L) != 0) {
                // read ViewDataBinding.safeUnbox(VmHasDeliveryDetailInfo.get()) ? address info : @string/receive_address_tip_unset
                addressInfoContentResourcesGetStringReceiveAddressTipUnsetVmHasDeliveryDetailInfoAndroidValueBooleanTrueVmHasDeliveryDetailInfoGet = ((vmHasDeliveryDetailInfoAndroidValueBooleanTrueVmHasDeliveryDetailInfoGet) ? (addressInfoContentResourcesGetStringOrderAddressInfoVmUserNameGetVmPhoneGetVmAreaGetVmAddressGet) : (addressInfoContent.getResources().getString(R.string.receive_address_tip_unset)));
        }

        if ((dirtyFlags & 0x35091L) != 0) {

            // TextViewBindingAdapter.setText compares with the current text, so an unchanged
            // address does not reset the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressInfoContent, addressInfoContentResourcesGetStringReceiveAddressTipUnsetVmHasDeliveryDetailInfoAndroidValueBooleanTrueVmHasDeliveryDetailInfoGet);
        }
        // All four head-status outputs come from the same wasBuy value and are written together,
        // so the background, icon, text and colour stay consistent.
        if ((dirtyFlags & 0x30004L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.bgHeadIv, bgHeadIvAndroidDrawableBgTopCorner16tF1ecffVmWasBuyAndroidValueBgTopCorner16tFfefea);
            // Delegates the status icon to a static method on OrderDetailVM, passing the unboxed
            // wasBuy value.
            com.melberix.lunar.viewmodel.mine.OrderDetailVM.setDrawableStart(this.tvHeadStatus, vmWasBuyGetSafeUnbox);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHeadStatus, stringVmWasBuyAndroidStringRefundCancelledStringOrderAlreadyCompleteVmWasBuyGetStringOrderRefund);
            this.tvHeadStatus.setTextColor(vmWasBuyAndroidValueIntValue);
        }
        // Installs the cached listener, or null when no view model is bound, which clears any
        // previous listener.
        if ((dirtyFlags & 0x30000L) != 0) {

            this.btnOpenWechat.setOnClickListener(vmOpenWeChatAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x30100L) != 0) {

            // Button text follows haveWechat, while the click action always goes to openWeChat on
            // the bound model.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnOpenWechat, vmHaveWechatAndroidValueBooleanTrueVmOrderDetailCopyWxAndOpenVmOrderDetailCopyWx);
        }
        // The same 0x30002 mask that computed the two visibility values gates their writes, so
        // these locals are never applied while still at their defaults.
        if ((dirtyFlags & 0x30002L) != 0) {

            this.mboundView11.setVisibility(vmHasTeacherInfoViewVISIBLEViewGONE);
            this.teacherEmptyTip.setVisibility(emptyViewVMEmptyViewVISIBLE);
        }
        // Depends on no view-model field, so this runs only on passes carrying the invalidate bit,
        // normally the first one.
        if ((dirtyFlags & 0x20000L) != 0) {

            // Formats the empty_order_detail_teacher_info resource with a fixed literal string as
            // its argument.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.teacherEmptyTip, this.teacherEmptyTip.getResources().getString(R.string.empty_order_detail_teacher_info, "400-000-0000"));
        }
        if ((dirtyFlags & 0x30400L) != 0) {

            // Image loading is delegated to a static OrderDetailVM method, which receives the
            // ImageView and the possibly null URL.
            com.melberix.lunar.viewmodel.mine.OrderDetailVM.loadImageUrl(this.teacherInfoQrcode, vmTeacherWechatUrlGet);
        }
        if ((dirtyFlags & 0x30200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.teacherNickName, vmTeacherWechatNameGet);
        }
        if ((dirtyFlags & 0x30040L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.teacherWechatId, vmTeacherWechatIdGetStringWechat);
        }
        if ((dirtyFlags & 0x32000L) != 0) {

            // Receives 0L when the purchase time is null, because of the safeUnbox call in the
            // read phase.
            com.melberix.lunar.viewmodel.mine.OrderDetailVM.setTimeText(this.tvTime, vmPurchasedTimeGetSafeUnboxVmPurchasedTimeGet);
        }
        if ((dirtyFlags & 0x30800L) != 0) {

            // A null priceDisplay sets the price text to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrice, vmPriceDisplayGet);
        }
        if ((dirtyFlags & 0x30008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTermName, vmTermNameGet);
        }
        if ((dirtyFlags & 0x30020L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTermTitle, vmPackageNameGet);
        }
        if ((dirtyFlags & 0x30010L) != 0) {

            // addressInfoBtn is shown when there is no delivery detail and hidden when there is
            // one.
            this.addressInfoBtn.setVisibility(haverVmHasDeliveryDetailInfoDefaultAddressInfoVISIBLEGONEDefaultAddressTipGONEVISIBLE);
            this.addressTipTv.setVisibility(vmHasDeliveryDetailInfoViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model that clicks are forwarded to, replaced on each pass through setValue.
         */
        private com.melberix.lunar.viewmodel.mine.OrderDetailVM value;
        /**
         * Returns this listener for a non-null model and null otherwise, so executeBindings
         * attaches no listener when no model is bound.
         */
        public OnClickListenerImpl setValue(com.melberix.lunar.viewmodel.mine.OrderDetailVM value) {
            this.value = value;
            return value == null ? null : this;}

        @Override
        @SensorsDataInstrumented
        public void onClick(android.view.View arg0) {
                // Forwards the clicked view to the model's openWeChat first, then records the
                // click through SensorsDataAutoTrackHelper.
                this.value.openWeChat(arg0);
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    /* flag mapping
        flag 0 (0x1L): vm.area
        flag 1 (0x2L): vm.hasTeacherInfo
        flag 2 (0x4L): vm.wasBuy
        flag 3 (0x8L): vm.termName
        flag 4 (0x10L): vm.hasDeliveryDetailInfo
        flag 5 (0x20L): vm.packageName
        flag 6 (0x40L): vm.teacherWechatId
        flag 7 (0x80L): vm.userName
        flag 8 (0x100L): vm.haveWechat
        flag 9 (0x200L): vm.teacherWechatName
        flag 10 (0x400L): vm.teacherWechatUrl
        flag 11 (0x800L): vm.priceDisplay
        flag 12 (0x1000L): vm.phone
        flag 13 (0x2000L): vm.purchasedTime
        flag 14 (0x4000L): vm.address
        flag 15 (0x8000L): constant
        flag 16 (0x10000L): vm
        flag 17 (0x20000L): invalidate all
        flag 33 (0x200000000L): vm.hasDeliveryDetailInfo ? address info text
    flag mapping end*/
}
