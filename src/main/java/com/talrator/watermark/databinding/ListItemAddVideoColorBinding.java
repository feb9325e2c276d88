/*
 * Binds a list item layout whose FrameLayout root holds two plain views, exposing them as final
 * fields. inflate builds the item and delegates to bind. bind finds both children by id and either
 * constructs the binding or throws, naming the first id that was missing.
 */
package com.talrator.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.watermark.R;

public final class ListItemAddVideoColorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as View, so whatever view type carries this id in the layout is accepted without a cast.
   */
  @NonNull
  public final View imgColor;

  @NonNull
  public final View vColorRing;

  private ListItemAddVideoColorBinding(@NonNull FrameLayout rootView, @NonNull View imgColor,
      @NonNull View vColorRing) {
    this.rootView = rootView;
    this.imgColor = imgColor;
    this.vColorRing = vColorRing;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAddVideoColorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the item's own layout parameters are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAddVideoColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach. A parent, when given, supplies layout parameters, and addView
    // below attaches only on request, which needs that parent to be non-null.
    View root = inflater.inflate(R.layout.list_item_add_video_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAddVideoColorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Checked before vColorRing, so an item lacking both reports imgColor.
      id = R.id.imgColor;
      View imgColor = ViewBindings.findChildViewById(rootView, id);
      if (imgColor == null) {
        break missingId;
      }

      id = R.id.vColorRing;
      View vColorRing = ViewBindings.findChildViewById(rootView, id);
      if (vColorRing == null) {
        break missingId;
      }

      return new ListItemAddVideoColorBinding((FrameLayout) rootView, imgColor, vColorRing);
    }
    // The id left by the break is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
