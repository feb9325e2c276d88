/*
 * Turns the activity_edit_image_watermark layout into a ConstraintLayout root plus an image view,
 * two seek bars and a title bar. Both inflate overloads end in bind, which resolves each view by
 * id, throws on the first absent one, and only then builds the immutable instance through the
 * private constructor.
 */
package com.talrator.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.talrator.watermark.R;

public final class ActivityEditImageWatermarkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivAdd;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final AppCompatSeekBar seekBarSize;

  @NonNull
  public final TitleBarView titleBar;

  private ActivityEditImageWatermarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivAdd, @NonNull AppCompatSeekBar seekBar,
      @NonNull AppCompatSeekBar seekBarSize, @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.seekBar = seekBar;
    this.seekBarSize = seekBarSize;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes are dropped and the view stays
   * unattached.
   */
  @NonNull
  public static ActivityEditImageWatermarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditImageWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so bind receives the layout's own root. When
    // attachToParent is true, a non-null parent is required for addView.
    View root = inflater.inflate(R.layout.activity_edit_image_watermark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up views in the order ivAdd, seekBar, seekBarSize, titleBar, and reports only the first
   * one missing.
   */
  @NonNull
  public static ActivityEditImageWatermarkBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out and report its ID.
    int id;
    // Example: if ivAdd is found but seekBar is missing, id is R.id.seekBar at the break, and
    // seekBarSize and titleBar are never checked.
    missingId: {
      id = R.id.ivAdd;
      AppCompatImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seekBarSize;
      AppCompatSeekBar seekBarSize = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSize == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityEditImageWatermarkBinding((ConstraintLayout) rootView, ivAdd, seekBar,
          seekBarSize, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
