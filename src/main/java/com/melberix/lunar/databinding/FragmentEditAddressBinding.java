/*
 * Holds typed references to the edit-address form's views and to the AccountInfoVM it shows. The
 * views are the etName, etPhone, etDistict and etAddress input layouts with their labels, the save
 * text, the title bar, the scroll container and the loading view.
 */
package com.melberix.lunar.databinding;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.melberix.lunar.view.FontTextInputLayout;
import com.melberix.lunar.view.FontTextView;
import com.melberix.lunar.view.LoadView2;
import com.melberix.lunar.view.SmTitleBar;
import com.melberix.lunar.viewmodel.mine.AccountInfoVM;

public abstract class FragmentEditAddressBinding extends ViewDataBinding {
  public final FontTextInputLayout etAddress;

  public final FontTextInputLayout etDistict;

  public final FontTextInputLayout etName;

  public final FontTextInputLayout etPhone;

  public final LoadView2 loadView;

  public final NestedScrollView nestScrollview;

  public final SmTitleBar smTitle;

  public final FontTextView tvAddress;

  public final FontTextView tvDistict;

  public final FontTextView tvName;

  public final FontTextView tvPhone;

  public final FontTextView tvSave;

  /**
   * This is a plain View rather than a text view, so only View methods are reachable through this
   * field.
   */
  public final View viewPhone;

  /**
   * No setter for this field is declared in this class.
   */
  protected AccountInfoVM mVm;

  protected FragmentEditAddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontTextInputLayout etAddress, FontTextInputLayout etDistict, FontTextInputLayout etName,
      FontTextInputLayout etPhone, LoadView2 loadView, NestedScrollView nestScrollview,
      SmTitleBar smTitle, FontTextView tvAddress, FontTextView tvDistict, FontTextView tvName,
      FontTextView tvPhone, FontTextView tvSave, View viewPhone) {
    // The base class gets the root and observable slot count first. Each view field is then
    // assigned once and, being final, never changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.etAddress = etAddress;
    this.etDistict = etDistict;
    this.etName = etName;
    this.etPhone = etPhone;
    this.loadView = loadView;
    this.nestScrollview = nestScrollview;
    this.smTitle = smTitle;
    this.tvAddress = tvAddress;
    this.tvDistict = tvDistict;
    this.tvName = tvName;
    this.tvPhone = tvPhone;
    this.tvSave = tvSave;
    this.viewPhone = viewPhone;
  }
}
