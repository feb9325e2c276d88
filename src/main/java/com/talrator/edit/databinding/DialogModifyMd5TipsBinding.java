/*
 * Wraps the dialog_modify_md5_tips layout in an object that holds its root FrameLayout and the one
 * child, tvConfirm, found by id. Both inflate overloads end in bind, which throws if that child is
 * missing.
 */
package com.talrator.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.edit.R;

public final class DialogModifyMd5TipsBinding implements ViewBinding {
  /**
   * Must be a FrameLayout, because bind casts the inflated root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView tvConfirm;

  private DialogModifyMd5TipsBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView tvConfirm) {
    this.rootView = rootView;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModifyMd5TipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModifyMd5TipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only to get matching layout params; attaching happens separately and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_modify_md5_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModifyMd5TipsBinding bind(@NonNull View rootView) {
    // With only one required child, a plain lookup followed by a null check replaces the labeled
    // block used for multi-view layouts.
    int id = R.id.tvConfirm;
    AppCompatTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
    if (tvConfirm == null) {
      // Turns the id into its full resource name so that the exception names the missing view
      // rather than a raw number.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast throws ClassCastException if the layout's top element is not a FrameLayout.
    return new DialogModifyMd5TipsBinding((FrameLayout) rootView, tvConfirm);
  }
}
