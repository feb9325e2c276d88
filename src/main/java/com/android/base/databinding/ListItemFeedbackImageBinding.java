/*
 * Holds the inflated list_item_feedback_image root, a FrameLayout, with typed references to its
 * image and its add text. bind looks up iv_image then tv_add and builds the object only if both
 * exist; otherwise it throws with the missing view's resource name.
 */
package com.android.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.base.R;

/**
 * Binding for list_item_feedback_image: a picture, or the add-picture word.
 */
public final class ListItemFeedbackImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvAdd;

  private ListItemFeedbackImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivImage, @NonNull TextView tvAdd) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvAdd = tvAdd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFeedbackImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFeedbackImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns the item root rather than the parent.
    // Attaching, when asked, happens through addView afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_feedback_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFeedbackImageBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps past the return to the throw, with id set to the lookup that failed. For
    // example, a missing tv_add leaves id equal to R.id.tv_add.
    missingId: {
      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ListItemFeedbackImageBinding((FrameLayout) rootView, ivImage, tvAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
