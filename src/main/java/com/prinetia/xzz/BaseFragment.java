/*
 * Subclasses supply only a layout id. Everything else comes from RxLifeFragment.
 */
package com.prinetia.xzz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prinetia.xzz.rx.lifecycle.RxLifeFragment;

/**
 * 子类只需给出布局 id
 */
public abstract class BaseFragment extends RxLifeFragment {

    protected abstract int contentViewId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(contentViewId(), container, false);
    }
}
