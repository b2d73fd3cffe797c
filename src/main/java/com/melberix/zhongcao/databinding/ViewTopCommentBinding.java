/*
 * Binds the view_top_comment layout into a parent the caller owns: inflate adds the layout's views
 * straight into parent and then binds parent itself, so getRoot returns that parent. The root is
 * kept as a plain View with no cast, and bind requires the author avatar, author name and content
 * views to be found under it.
 */
package com.melberix.zhongcao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melberix.shapeableui.CvCircleImageView;
import com.melberix.zhongcao.R;

public final class ViewTopCommentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CvCircleImageView ivTopCommentAuthor;

  @NonNull
  public final TextView tvTopCommentAuthorName;

  @NonNull
  public final TextView tvTopCommentContent;

  private ViewTopCommentBinding(@NonNull View rootView,
      @NonNull CvCircleImageView ivTopCommentAuthor,
      @NonNull TextView tvTopCommentAuthorName, @NonNull TextView tvTopCommentContent) {
    this.rootView = rootView;
    this.ivTopCommentAuthor = ivTopCommentAuthor;
    this.tvTopCommentAuthorName = tvTopCommentAuthorName;
    this.tvTopCommentContent = tvTopCommentContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTopCommentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at runtime, so a null parent is rejected here, before inflating,
    // with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Two-argument inflate attaches the layout's views to parent, so parent is the view that holds
    // them and is what bind receives.
    inflater.inflate(R.layout.view_top_comment, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewTopCommentBinding bind(@NonNull View rootView) {
    // id ends on the first missing view, so a layout without tv_top_comment_content reports that
    // name after the two earlier lookups succeed.
    int id;
    missingId: {
      id = R.id.iv_top_comment_author;
      CvCircleImageView ivTopCommentAuthor = ViewBindings.findChildViewById(rootView, id);
      if (ivTopCommentAuthor == null) {
        break missingId;
      }

      id = R.id.tv_top_comment_author_name;
      TextView tvTopCommentAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (tvTopCommentAuthorName == null) {
        break missingId;
      }

      id = R.id.tv_top_comment_content;
      TextView tvTopCommentContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTopCommentContent == null) {
        break missingId;
      }

      return new ViewTopCommentBinding(rootView, ivTopCommentAuthor, tvTopCommentAuthorName,
          tvTopCommentContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
