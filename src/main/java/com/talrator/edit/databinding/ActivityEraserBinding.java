/*
 * Binds the activity_eraser layout to final, typed references for an ImageProcessView, a
 * BrushSeekBar, three image views, a RadioGroup, two RadioButtons, a title bar and a text view.
 * inflate builds the tree and hands its root to bind. bind finds each required child by ID and
 * constructs the binding only when every lookup succeeds. If one is missing, bind throws with that
 * view's resource name, so no field of a returned binding is ever null.
 */
package com.talrator.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.talrator.edit.R;
import com.talrator.edit.widget.BrushSeekBar;
import com.talrator.edit.widget.ImageProcessView;

/**
 * Only stores references fixed in the constructor; it adds no listeners and reads no view state.
 */
public final class ActivityEraserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BrushSeekBar brushSeekBar;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ImageProcessView ipvImage;

  @NonNull
  public final AppCompatImageView ivBacktrack;

  @NonNull
  public final AppCompatImageView ivNext;

  @NonNull
  public final AppCompatImageView ivReset;

  @NonNull
  public final RadioButton rbOriginal;

  @NonNull
  public final RadioButton rbPaint;

  @NonNull
  public final RadioGroup rgFuncGroup;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final AppCompatTextView tvPaintText;

  private ActivityEraserBinding(@NonNull ConstraintLayout rootView,
      @NonNull BrushSeekBar brushSeekBar, @NonNull ConstraintLayout clBottom,
      @NonNull ImageProcessView ipvImage, @NonNull AppCompatImageView ivBacktrack,
      @NonNull AppCompatImageView ivNext, @NonNull AppCompatImageView ivReset,
      @NonNull RadioButton rbOriginal, @NonNull RadioButton rbPaint,
      @NonNull RadioGroup rgFuncGroup, @NonNull TitleBarView titleBar,
      @NonNull AppCompatTextView tvPaintText) {
    this.rootView = rootView;
    this.brushSeekBar = brushSeekBar;
    this.clBottom = clBottom;
    this.ipvImage = ipvImage;
    this.ivBacktrack = ivBacktrack;
    this.ivNext = ivNext;
    this.ivReset = ivReset;
    this.rbOriginal = rbOriginal;
    this.rbPaint = rbPaint;
    this.rgFuncGroup = rgFuncGroup;
    this.titleBar = titleBar;
    this.tvPaintText = tvPaintText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEraserBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent, returning a detached root without parent
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEraserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the inflated root; any attaching
    // happens on the next lines.
    View root = inflater.inflate(R.layout.activity_eraser, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks eleven children in declaration order, brushSeekBar first and tvPaintText last; the
   * first null jumps out of the labelled block.
   */
  @NonNull
  public static ActivityEraserBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.brushSeekBar;
      BrushSeekBar brushSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (brushSeekBar == null) {
        break missingId;
      }

      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.ipvImage;
      ImageProcessView ipvImage = ViewBindings.findChildViewById(rootView, id);
      if (ipvImage == null) {
        break missingId;
      }

      id = R.id.ivBacktrack;
      AppCompatImageView ivBacktrack = ViewBindings.findChildViewById(rootView, id);
      if (ivBacktrack == null) {
        break missingId;
      }

      id = R.id.ivNext;
      AppCompatImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ivReset;
      AppCompatImageView ivReset = ViewBindings.findChildViewById(rootView, id);
      if (ivReset == null) {
        break missingId;
      }

      id = R.id.rbOriginal;
      RadioButton rbOriginal = ViewBindings.findChildViewById(rootView, id);
      if (rbOriginal == null) {
        break missingId;
      }

      id = R.id.rbPaint;
      RadioButton rbPaint = ViewBindings.findChildViewById(rootView, id);
      if (rbPaint == null) {
        break missingId;
      }

      id = R.id.rgFuncGroup;
      RadioGroup rgFuncGroup = ViewBindings.findChildViewById(rootView, id);
      if (rgFuncGroup == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvPaintText;
      AppCompatTextView tvPaintText = ViewBindings.findChildViewById(rootView, id);
      if (tvPaintText == null) {
        break missingId;
      }

      // Runs only when no lookup broke out; the root must itself be a ConstraintLayout, or this
      // cast throws ClassCastException.
      return new ActivityEraserBinding((ConstraintLayout) rootView, brushSeekBar, clBottom,
          ipvImage, ivBacktrack, ivNext, ivReset, rbOriginal, rbPaint, rgFuncGroup, titleBar,
          tvPaintText);
    }
    // Reached only after a break, so id names the first missing view; for a layout lacking ivNext,
    // the message would end with its resource name, of the form package:id/ivNext.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
