/*
 * Binds a color list item: a FrameLayout root with a plain view and an image view, kept in final
 * fields. inflate creates the item from the layout resource and passes it to bind. bind looks up
 * both children by id and constructs the binding only when both exist. Otherwise it throws a
 * NullPointerException carrying the missing id's resource name.
 */
package com.talrator.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.watermark.R;

public final class ListItemEditTextColorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Held as a plain View, so the lookup accepts any view type under this id.
   */
  @NonNull
  public final View colorView;

  @NonNull
  public final AppCompatImageView ivCheck;

  private ListItemEditTextColorBinding(@NonNull FrameLayout rootView, @NonNull View colorView,
      @NonNull AppCompatImageView ivCheck) {
    this.rootView = rootView;
    this.colorView = colorView;
    this.ivCheck = ivCheck;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEditTextColorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the item is returned detached with layout parameters unresolved by
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEditTextColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps attaching out of the inflater. The optional parent only shapes the layout
    // parameters before the manual addView.
    View root = inflater.inflate(R.layout.list_item_edit_text_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEditTextColorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // colorView is checked first; if it is missing, ivCheck is never looked up and the message
      // names colorView.
      id = R.id.colorView;
      View colorView = ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      id = R.id.ivCheck;
      AppCompatImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      return new ListItemEditTextColorBinding((FrameLayout) rootView, colorView, ivCheck);
    }
    // Maps the id from the failed lookup to its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
