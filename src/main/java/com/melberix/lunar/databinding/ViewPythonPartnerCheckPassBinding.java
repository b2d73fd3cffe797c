/*
 * Declares final references to two LinearLayouts, a FontTextView and an ImageView of one layout.
 * The protected constructor sets each of them once, so a subclass must locate all four views
 * before calling it.
 */
package com.melberix.lunar.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.FontTextView;

public abstract class ViewPythonPartnerCheckPassBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout dismiss;
  @NonNull
  public final LinearLayout runWork;
  @NonNull
  public final FontTextView text;
  @NonNull
  public final ImageView topBg;

  protected ViewPythonPartnerCheckPassBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout dismiss, LinearLayout runWork, FontTextView text,
      ImageView topBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dismiss = dismiss;
    this.runWork = runWork;
    this.text = text;
    this.topBg = topBg;
  }
}
