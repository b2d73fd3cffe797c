package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * The tablet sound popup row (no view or variable of it is read).
 */
public abstract class RobotcreativeLayoutMaterialSoundPopPadBinding extends ViewDataBinding {
  protected RobotcreativeLayoutMaterialSoundPopPadBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
