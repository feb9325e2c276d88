/*
 * Wraps the item_cutting_frame layout, whose whole tree is a single AppCompatImageView. That view
 * serves as both the root and ivFrame. bind needs no child lookups; it only checks for null and
 * casts.
 */
package com.talrator.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.talrator.edit.R;

public final class ItemCuttingFrameBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  /**
   * The same object as rootView, because bind passes the one view for both fields.
   */
  @NonNull
  public final AppCompatImageView ivFrame;

  private ItemCuttingFrameBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView ivFrame) {
    this.rootView = rootView;
    this.ivFrame = ivFrame;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCuttingFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the caller attaches the image view and supplies its layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCuttingFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_cutting_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCuttingFrameBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so a null root is rejected here with a
    // NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the bound view, so no id search happens. A root of any other type fails
    // this cast.
    AppCompatImageView ivFrame = (AppCompatImageView) rootView;

    return new ItemCuttingFrameBinding((AppCompatImageView) rootView, ivFrame);
  }
}
