/*
 * Abstract binding base for an item layout that exposes eighteen views as final fields and holds
 * three bindable variables: an actor, a landscape flag and an observer. Its constructor stores
 * each view reference once, and a subclass passes the views in through it.
 */
package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.callback.ObserverAction;
import com.dranorel.creativestore.bean.ActorVO;

@SuppressWarnings("ALL")
public abstract class RobotcreativeItemEditRoleBinding extends ViewDataBinding {

    @Nullable
    @Bindable
    protected ActorVO mActor;
    /**
     * A boxed Boolean, so null is a third state distinct from true and false; code reading it must
     * handle null before unboxing.
     */
    @Nullable
    @Bindable
    protected Boolean mLandscapeStage;
    @Nullable
    @Bindable
    protected ObserverAction mObserver;
    /**
     * View fields are final and marked non-null; they are assigned only in the constructor and
     * never replaced.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRoot;
    @NonNull
    public final android.widget.LinearLayout desLayout;
    @NonNull
    public final androidx.constraintlayout.widget.Group group2;
    @NonNull
    public final android.widget.ImageView ivCopy;
    @NonNull
    public final android.widget.ImageView ivDel;
    @NonNull
    public final android.widget.ImageView ivLock;
    @NonNull
    public final android.widget.ImageView ivLockStatus;
    @NonNull
    public final android.widget.ImageView ivLockStatusLandscape;
    @NonNull
    public final android.widget.ImageView ivMore;
    @NonNull
    public final android.widget.ImageView ivRename;
    @NonNull
    public final android.widget.ImageView ivShadow;
    @NonNull
    public final android.widget.ImageView ivShow;
    @NonNull
    public final android.widget.ImageView ivVisible2;
    @NonNull
    public final android.view.View moveViewBg;
    @NonNull
    public final android.widget.LinearLayout text;
    @NonNull
    public final android.widget.TextView tvDes;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.view.View viewBg;

    /**
     * Each view must be passed in exactly this parameter order. Several parameters share the
     * ImageView type, so swapped arguments still compile but attach the wrong views to the fields.
     * _localFieldCount goes to ViewDataBinding as the number of observable slots.
     */
    protected RobotcreativeItemEditRoleBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clRoot, android.widget.LinearLayout desLayout, androidx.constraintlayout.widget.Group group2, android.widget.ImageView ivCopy, android.widget.ImageView ivDel, android.widget.ImageView ivLock, android.widget.ImageView ivLockStatus, android.widget.ImageView ivLockStatusLandscape, android.widget.ImageView ivMore, android.widget.ImageView ivRename, android.widget.ImageView ivShadow, android.widget.ImageView ivShow, android.widget.ImageView ivVisible2, android.view.View moveViewBg, android.widget.LinearLayout text, android.widget.TextView tvDes, android.widget.TextView tvTitle, android.view.View viewBg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clRoot = clRoot;
        this.desLayout = desLayout;
        this.group2 = group2;
        this.ivCopy = ivCopy;
        this.ivDel = ivDel;
        this.ivLock = ivLock;
        this.ivLockStatus = ivLockStatus;
        this.ivLockStatusLandscape = ivLockStatusLandscape;
        this.ivMore = ivMore;
        this.ivRename = ivRename;
        this.ivShadow = ivShadow;
        this.ivShow = ivShow;
        this.ivVisible2 = ivVisible2;
        this.moveViewBg = moveViewBg;
        this.text = text;
        this.tvDes = tvDes;
        this.tvTitle = tvTitle;
        this.viewBg = viewBg;
    }
}
