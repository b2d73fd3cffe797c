/*
 * Declares the view fields and four bindable inputs for a row of image buttons and four text views
 * (rotate, scale and two translate fields). The setters for the actor, the dashboard item model,
 * the pad-mode flag and the owning view are abstract, so a subclass stores the values and applies
 * them.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.customview.CmFullScreenBottomView;
import com.melberix.creativecenter.vm.StageDashboardItemVM;
import com.dranorel.creativestore.bean.ActorVO;

public abstract class CreativeViewFullscreenBottomBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivCenterP;
    @NonNull
    public final ImageView ivGrids;
    @NonNull
    public final ImageView ivOritation;
    @NonNull
    public final ImageView ivRevert;
    @NonNull
    public final ImageView ivUpload;
    @NonNull
    public final LinearLayout llFunc;
    @NonNull
    public final ImageView run;
    @NonNull
    public final TextView tvRotate;
    @NonNull
    public final TextView tvScale;
    @NonNull
    public final TextView tvTranX;
    @NonNull
    public final TextView tvTranY;
    @Bindable
    protected ActorVO mActor;
    @Bindable
    protected StageDashboardItemVM mDashboardItemVM;
    /**
     * This is a boxed Boolean, so null is a third state distinct from false; any code that reads
     * it must check for null before unboxing.
     */
    @Bindable
    protected Boolean mIsPadMode;
    @Bindable
    protected CmFullScreenBottomView mSelf;

    /**
     * Each view argument is stored as given with no lookup, so the caller must pass views of the
     * declared types in this exact order.
     */
    protected CreativeViewFullscreenBottomBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView ivCenterP, ImageView ivGrids,
        ImageView ivOritation, ImageView ivRevert, ImageView ivUpload,
        LinearLayout llFunc, ImageView run, TextView tvRotate,
        TextView tvScale, TextView tvTranX, TextView tvTranY) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivCenterP = ivCenterP;
        this.ivGrids = ivGrids;
        this.ivOritation = ivOritation;
        this.ivRevert = ivRevert;
        this.ivUpload = ivUpload;
        this.llFunc = llFunc;
        this.run = run;
        this.tvRotate = tvRotate;
        this.tvScale = tvScale;
        this.tvTranX = tvTranX;
        this.tvTranY = tvTranY;
    }

    public abstract void setActor(@Nullable ActorVO actor);

    public abstract void setDashboardItemVM(@Nullable StageDashboardItemVM dashboardItemVM);

    public abstract void setIsPadMode(@Nullable Boolean isPadMode);

    public abstract void setSelf(@Nullable CmFullScreenBottomView self);

}
