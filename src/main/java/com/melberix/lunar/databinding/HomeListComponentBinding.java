/*
 * Binds the views of a home-page list section: a title, an update-time label, a RecyclerView for
 * the items and a get-more area made of a View, an arrow ImageView and a label. inflate builds the
 * layout and passes its root to bind. bind resolves every child by ID in a fixed order and wraps
 * the children with the root, or throws naming the first ID that is absent.
 */
package com.melberix.lunar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.lunar.view.FontTextView;
import com.melberix.lunarb2c.R;

public final class HomeListComponentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View getMore;

  @NonNull
  public final ImageView getMoreArrow;

  @NonNull
  public final FontTextView getMoreTx;

  @NonNull
  public final RecyclerView homeListContent;

  @NonNull
  public final FontTextView homeListTitle;

  @NonNull
  public final ConstraintLayout homeListWrap;

  @NonNull
  public final FontTextView updateTime;

  public HomeListComponentBinding(@NonNull ConstraintLayout rootView, @NonNull View getMore,
      @NonNull ImageView getMoreArrow, @NonNull FontTextView getMoreTx,
      @NonNull RecyclerView homeListContent, @NonNull FontTextView homeListTitle,
      @NonNull ConstraintLayout homeListWrap, @NonNull FontTextView updateTime) {
    this.rootView = rootView;
    this.getMore = getMore;
    this.getMoreArrow = getMoreArrow;
    this.getMoreTx = getMoreTx;
    this.homeListContent = homeListContent;
    this.homeListTitle = homeListTitle;
    this.homeListWrap = homeListWrap;
    this.updateTime = updateTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeListComponentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root while parent still
    // supplies layout params. The root is added to parent by hand only when attachToParent is
    // true, and bind runs in both cases.
    View root = inflater.inflate(R.layout.home_list_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeListComponentBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being looked up, so a break leaves it on the failed one; for example,
    // if getMoreTx is absent while getMore and getMoreArrow exist, the message names getMoreTx and
    // the later views are never searched.
    missingId: {
      id = R.id.getMore;
      View getMore = ViewBindings.findChildViewById(rootView, id);
      if (getMore == null) {
        break missingId;
      }

      id = R.id.getMoreArrow;
      ImageView getMoreArrow = ViewBindings.findChildViewById(rootView, id);
      if (getMoreArrow == null) {
        break missingId;
      }

      id = R.id.getMoreTx;
      FontTextView getMoreTx = ViewBindings.findChildViewById(rootView, id);
      if (getMoreTx == null) {
        break missingId;
      }

      id = R.id.homeListContent;
      RecyclerView homeListContent = ViewBindings.findChildViewById(rootView, id);
      if (homeListContent == null) {
        break missingId;
      }

      id = R.id.homeListTitle;
      FontTextView homeListTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeListTitle == null) {
        break missingId;
      }

      // homeListWrap is the root cast to ConstraintLayout, not a child, so the same object is also
      // stored in rootView.
      ConstraintLayout homeListWrap = (ConstraintLayout) rootView;

      id = R.id.updateTime;
      FontTextView updateTime = ViewBindings.findChildViewById(rootView, id);
      if (updateTime == null) {
        break missingId;
      }

      return new HomeListComponentBinding((ConstraintLayout) rootView, getMore, getMoreArrow,
          getMoreTx, homeListContent, homeListTitle, homeListWrap, updateTime);
    }
    // Resolving the name here lets a missing view be reported by a readable resource name instead
    // of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
