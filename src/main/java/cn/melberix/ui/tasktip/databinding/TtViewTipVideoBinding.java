/*
 * Binds the tip video layout, whose single required child is a TipVideoPrepareView, to a typed
 * field. inflate places the layout's views inside the supplied parent and binds against that
 * parent, so the parent is what getRoot returns.
 */
package cn.melberix.ui.tasktip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.melberix.ui.tasktip.R;
import cn.melberix.ui.tasktip.widget.TipVideoPrepareView;

public final class TtViewTipVideoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TipVideoPrepareView prepareView;

  private TtViewTipVideoBinding(@NonNull View rootView,
      @NonNull TipVideoPrepareView prepareView) {
    this.rootView = rootView;
    this.prepareView = prepareView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TtViewTipVideoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime, so a null parent is rejected here with a named
    // exception before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.tt_view_tip_video, parent);
    return bind(parent);
  }

  @NonNull
  public static TtViewTipVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.prepare_view;
      TipVideoPrepareView prepareView = ViewBindings.findChildViewById(rootView, id);
      if (prepareView == null) {
        break missingId;
      }
      return new TtViewTipVideoBinding(rootView, prepareView);
    }
    // Reached only by a break, when id holds prepare_view; its resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
