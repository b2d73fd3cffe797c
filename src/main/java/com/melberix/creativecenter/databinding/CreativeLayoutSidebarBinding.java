/*
 * Base binding for the sidebar layout. It holds thirteen views as final public fields plus two
 * bindable values, a CmSideBar and a SidebarVM. A concrete subclass implements their setters and
 * does the binding. Every view comes in through the constructor and is stored once in a final
 * field.
 */
package com.melberix.creativecenter.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melberix.creativecenter.customview.CmSideBar;
import com.melberix.creativecenter.customview.CmSwitchView;
import com.melberix.creativecenter.vm.SidebarVM;

public abstract class CreativeLayoutSidebarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView back;
    @NonNull
    public final ImageView blockBack;
    @NonNull
    public final ImageView blockRestore;
    @NonNull
    public final ImageView flCurrentActor;
    @NonNull
    public final ImageView ivCurrentActor;
    @NonNull
    public final ImageView ivScreen;
    /**
     * This is the only view held as a plain View, so a caller needs a cast for any widget-specific
     * call.
     */
    @NonNull
    public final View line;
    @NonNull
    public final ImageView menu;
    @NonNull
    public final ImageView restore;
    @NonNull
    public final ImageView run;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout sideBackground;
    @NonNull
    public final CmSwitchView sw;
    @NonNull
    public final ImageView upload;
    /**
     * The bindable fields start null until the subclass's setters store values.
     */
    @Bindable
    protected CmSideBar mSidebar;
    @Bindable
    protected SidebarVM mVm;

    /**
     * Stores each view in parameter order after the base constructor records the local field
     * count; the subclass must pass the views in this same order.
     */
    protected CreativeLayoutSidebarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView back
        , ImageView blockBack
        , ImageView blockRestore
        , ImageView flCurrentActor
        , ImageView ivCurrentActor
        , ImageView ivScreen
        , View line
        , ImageView menu
        , ImageView restore
        , ImageView run
        , androidx.constraintlayout.widget.ConstraintLayout sideBackground
        , CmSwitchView sw
        , ImageView upload
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.back = back;
        this.blockBack = blockBack;
        this.blockRestore = blockRestore;
        this.flCurrentActor = flCurrentActor;
        this.ivCurrentActor = ivCurrentActor;
        this.ivScreen = ivScreen;
        this.line = line;
        this.menu = menu;
        this.restore = restore;
        this.run = run;
        this.sideBackground = sideBackground;
        this.sw = sw;
        this.upload = upload;
    }
    /**
     * Both setters accept null and are implemented by the concrete binding.
     */
    public abstract void setSidebar(@Nullable CmSideBar Sidebar);

    public abstract void setVm(@Nullable SidebarVM Vm);
}
