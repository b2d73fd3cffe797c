/*
 * Holds typed references to five views of the fragment_tart layout and offers static bind methods
 * that attach a binding to a view that is already inflated. Both overloads end in
 * ViewDataBinding.bind with the fragment_tart layout id, and that call picks the binding class for
 * that layout. The one-argument form simply supplies the default DataBindingComponent.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.LoadView2;
import com.melberix.lunarb2c.R;
import com.melberix.toolssdk.cpp.view.WoodWebView;
import com.melberix.toolssdk.view.pop.LoadingFullScreenView;

public abstract class FragmentTartBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnClick;
    @NonNull
    public final FrameLayout cppRoot;
    @NonNull
    public final WoodWebView cppWebview;
    @NonNull
    public final LoadView2 loading;
    @NonNull
    public final LoadingFullScreenView vLoading;

    /**
     * The five views are stored once here and never reassigned, so callers can hold on to the
     * fields safely.
     */
    protected FragmentTartBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView btnClick, FrameLayout cppRoot, WoodWebView cppWebview, LoadView2 loading,
        LoadingFullScreenView vLoading) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnClick = btnClick;
        this.cppRoot = cppRoot;
        this.cppWebview = cppWebview;
        this.loading = loading;
        this.vLoading = vLoading;
    }

    
    @Deprecated
    @NonNull
    public static FragmentTartBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view came from fragment_tart; a view from another layout would
        // produce a different binding type.
        return (FragmentTartBinding) bind(component, view, R.layout.fragment_tart);
    }

    @NonNull
    public static FragmentTartBinding bind(@NonNull View view) {
        // Delegates to the two-argument form with the default component that DataBindingUtil
        // currently holds.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
