/*
 * Declares typed, final references to the views of the order-detail fragment layout, together with
 * two bindable slots for an OrderDetailVM and an AppConstants instance. A concrete subclass
 * resolves the views from the inflated hierarchy and passes them to the single constructor, which
 * stores each one once. Callers then read views through the public fields and supply the view
 * model through setVm, whose behaviour the subclass defines. No view can be null under the
 * @NonNull contract, so a subclass must find every view the constructor lists.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melberix.lunar.util.AppConstants;
import com.melberix.lunar.view.FontTextView;
import com.melberix.lunar.view.LoadView2;
import com.melberix.lunar.view.SmTitleBar;
import com.melberix.lunar.viewmodel.mine.OrderDetailVM;

public abstract class FragmentOrderDetailBinding extends ViewDataBinding {
    /**
     * Each public view field is final and set exactly once in the constructor from the view the
     * subclass resolved, so the fields never change for the life of the binding.
     */
    @NonNull
    public final FontTextView addressInfoBtn;
    @NonNull
    public final FontTextView addressInfoContent;
    @NonNull
    public final FontTextView addressInfoLabel;
    @NonNull
    public final FontTextView addressTipTv;
    /**
     * A ConstraintLayout Barrier draws nothing itself; it supplies a guide edge at the outermost
     * side of the views it references, so other views can be constrained against it.
     */
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final Barrier barrierDivider;
    @NonNull
    public final View bgBottomView;
    @NonNull
    public final View bgDivider;
    @NonNull
    public final ImageView bgHeadIv;
    @NonNull
    public final FontTextView btnOpenWechat;
    @NonNull
    public final ConstraintLayout clRoot;
    @NonNull
    public final FontTextView deliveryInfoContent;
    @NonNull
    public final FontTextView deliveryInfoLabel;
    /**
     * The list holds no data in this class; its rows come from whatever adapter is attached to it.
     */
    @NonNull
    public final RecyclerView deliveryInfoList;
    @NonNull
    public final LoadView2 loadView;
    @NonNull
    public final NestedScrollView orderDetailScrollview;
    @NonNull
    public final SmTitleBar orderDetailTitle;
    @NonNull
    public final FontTextView teacherEmptyTip;
    @NonNull
    public final ImageView teacherInfoQrcode;
    @NonNull
    public final View teacherInfoQrcodeBg;
    @NonNull
    public final FontTextView teacherInfoTitle;
    @NonNull
    public final FontTextView teacherNickName;
    @NonNull
    public final FontTextView teacherWechatId;
    @NonNull
    public final FontTextView tvHeadStatus;
    @NonNull
    public final FontTextView tvPrice;
    @NonNull
    public final FontTextView tvPriceLabel;
    @NonNull
    public final FontTextView tvTermName;
    @NonNull
    public final FontTextView tvTermTitle;
    @NonNull
    public final FontTextView tvTime;
    @Bindable
    protected OrderDetailVM mVm;

    /**
     * No setter for this field is declared in this class, unlike mVm, so any assignment has to
     * come from a subclass.
     */
    @Bindable
    protected AppConstants mConstant;

    /**
     * The parameters arrive in alphabetical field order, and each one is copied into the field of
     * the same name.
     */
    protected FragmentOrderDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, FontTextView addressInfoBtn,
        FontTextView addressInfoContent, FontTextView addressInfoLabel, FontTextView addressTipTv,
        Barrier barrier, Barrier barrierDivider, View bgBottomView, View bgDivider,
        ImageView bgHeadIv, FontTextView btnOpenWechat, ConstraintLayout clRoot,
        FontTextView deliveryInfoContent, FontTextView deliveryInfoLabel,
        RecyclerView deliveryInfoList, LoadView2 loadView, NestedScrollView orderDetailScrollview,
        SmTitleBar orderDetailTitle, FontTextView teacherEmptyTip, ImageView teacherInfoQrcode,
        View teacherInfoQrcodeBg, FontTextView teacherInfoTitle, FontTextView teacherNickName,
        FontTextView teacherWechatId, FontTextView tvHeadStatus, FontTextView tvPrice,
        FontTextView tvPriceLabel, FontTextView tvTermName, FontTextView tvTermTitle,
        FontTextView tvTime) {
        // Hands the component, the root view and the number of observed local fields to
        // ViewDataBinding before any field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.addressInfoBtn = addressInfoBtn;
        this.addressInfoContent = addressInfoContent;
        this.addressInfoLabel = addressInfoLabel;
        this.addressTipTv = addressTipTv;
        this.barrier = barrier;
        this.barrierDivider = barrierDivider;
        this.bgBottomView = bgBottomView;
        this.bgDivider = bgDivider;
        this.bgHeadIv = bgHeadIv;
        this.btnOpenWechat = btnOpenWechat;
        this.clRoot = clRoot;
        this.deliveryInfoContent = deliveryInfoContent;
        this.deliveryInfoLabel = deliveryInfoLabel;
        this.deliveryInfoList = deliveryInfoList;
        this.loadView = loadView;
        this.orderDetailScrollview = orderDetailScrollview;
        this.orderDetailTitle = orderDetailTitle;
        this.teacherEmptyTip = teacherEmptyTip;
        this.teacherInfoQrcode = teacherInfoQrcode;
        this.teacherInfoQrcodeBg = teacherInfoQrcodeBg;
        this.teacherInfoTitle = teacherInfoTitle;
        this.teacherNickName = teacherNickName;
        this.teacherWechatId = teacherWechatId;
        this.tvHeadStatus = tvHeadStatus;
        this.tvPrice = tvPrice;
        this.tvPriceLabel = tvPriceLabel;
        this.tvTermName = tvTermName;
        this.tvTermTitle = tvTermTitle;
        this.tvTime = tvTime;
    }

    /**
     * Abstract, so each concrete binding decides how assigning the view model updates its dirty
     * state and triggers rebinding.
     */
    public abstract void setVm(@Nullable OrderDetailVM vm);

}
