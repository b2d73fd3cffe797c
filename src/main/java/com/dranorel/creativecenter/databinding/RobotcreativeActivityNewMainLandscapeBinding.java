package com.dranorel.creativecenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * The landscape editor page (no view or variable of it is read).
 */
public abstract class RobotcreativeActivityNewMainLandscapeBinding extends ViewDataBinding {
  protected RobotcreativeActivityNewMainLandscapeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
