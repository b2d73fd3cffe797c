/*
 * Abstract binding for the role item layout. It keeps final references to its views, set once by
 * the constructor, plus actor, login, landscape and observer variables. A subclass fills those
 * variables through the abstract setters. Callers reach the views through the public fields and
 * pass data only through the setters.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.dranorel.creativecenter.callback.ObserverAction;
import com.dranorel.creativestore.bean.ActorVO;

public abstract class CreativeItemEditRoleBinding extends ViewDataBinding {

    public final androidx.constraintlayout.widget.ConstraintLayout clRoot;
    public final android.widget.LinearLayout desLayout;
    public final androidx.constraintlayout.widget.Group group2;
    public final android.widget.ImageView ivCollect;
    public final android.widget.ImageView ivCopy;
    public final android.widget.ImageView ivDel;
    public final android.widget.ImageView ivLock;
    public final android.widget.ImageView ivLockStatus;
    public final android.widget.ImageView ivLockStatusLandscape;
    public final android.widget.ImageView ivMore;
    public final android.widget.ProgressBar ivProgress;
    public final android.widget.ImageView ivRename;
    public final android.widget.ImageView ivShadow;
    public final android.widget.ImageView ivShow;
    public final android.widget.ImageView ivVisible2;
    public final View moveViewBg;
    public final android.widget.LinearLayout text;
    public final android.widget.TextView tvDes;
    public final android.widget.TextView tvTitle;
    public final View viewBg;
    /**
     * These fields are protected so the subclass can read them while binding; each stays null
     * until its setter runs.
     */
    protected ActorVO mActor;
    protected Boolean mIsLogin;
    protected Boolean mLandscapeStage;
    protected ObserverAction mObserver;

    /**
     * Receives views already found in the inflated layout and stores each in its public final
     * field. _localFieldCount goes to the base class, which uses it to size the slots for
     * observable variables.
     */
    protected CreativeItemEditRoleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clRoot
        , android.widget.LinearLayout desLayout
        , androidx.constraintlayout.widget.Group group2
        , android.widget.ImageView ivCollect
        , android.widget.ImageView ivCopy
        , android.widget.ImageView ivDel
        , android.widget.ImageView ivLock
        , android.widget.ImageView ivLockStatus
        , android.widget.ImageView ivLockStatusLandscape
        , android.widget.ImageView ivMore
        , android.widget.ProgressBar ivProgress
        , android.widget.ImageView ivRename
        , android.widget.ImageView ivShadow
        , android.widget.ImageView ivShow
        , android.widget.ImageView ivVisible2
        , View moveViewBg
        , android.widget.LinearLayout text
        , android.widget.TextView tvDes
        , android.widget.TextView tvTitle
        , View viewBg
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clRoot = clRoot;
        this.desLayout = desLayout;
        this.group2 = group2;
        this.ivCollect = ivCollect;
        this.ivCopy = ivCopy;
        this.ivDel = ivDel;
        this.ivLock = ivLock;
        this.ivLockStatus = ivLockStatus;
        this.ivLockStatusLandscape = ivLockStatusLandscape;
        this.ivMore = ivMore;
        this.ivProgress = ivProgress;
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
    /**
     * How a new value reaches the views is left to the subclass.
     */
    public abstract void setActor(ActorVO Actor);

    public abstract void setIsLogin(Boolean IsLogin);

    /**
     * The flag is a boxed Boolean, so callers may pass null.
     */
    public abstract void setLandscapeStage(Boolean LandscapeStage);

    public abstract void setObserver(com.dranorel.creativecenter.callback.ObserverAction Observer);

}
