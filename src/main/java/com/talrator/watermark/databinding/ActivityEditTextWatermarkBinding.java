/*
 * Turns the activity_edit_text_watermark layout into a ConstraintLayout root plus typed references
 * to its text field, four radio buttons, their radio group, a colour list, two seek bars, a switch
 * and a title bar. inflate builds the tree and hands it to bind, and bind may also be called on a
 * tree that already exists. bind finds each view by id and throws on the first missing one, so the
 * private constructor only ever gets non-null views. Every field is final, so an instance stays
 * fixed once built.
 */
package com.talrator.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.talrator.watermark.R;

public final class ActivityEditTextWatermarkBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to this type, so a layout with a different
   * root type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText etText;

  @NonNull
  public final RadioButton rbB;

  @NonNull
  public final RadioButton rbDef;

  @NonNull
  public final RadioButton rbI;

  @NonNull
  public final RadioButton rbU;

  @NonNull
  public final RadioGroup rgFontStyle;

  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final AppCompatSeekBar seekBarFontSize;

  @NonNull
  public final Switch swFullImage;

  @NonNull
  public final TitleBarView titleBar;

  /**
   * Private, so only bind builds instances. The four RadioButton parameters sit next to each
   * other, and bind's argument order must match them exactly, because a swap would still compile.
   */
  private ActivityEditTextWatermarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText etText, @NonNull RadioButton rbB, @NonNull RadioButton rbDef,
      @NonNull RadioButton rbI, @NonNull RadioButton rbU, @NonNull RadioGroup rgFontStyle,
      @NonNull RecyclerView rvColor, @NonNull AppCompatSeekBar seekBar,
      @NonNull AppCompatSeekBar seekBarFontSize, @NonNull Switch swFullImage,
      @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.etText = etText;
    this.rbB = rbB;
    this.rbDef = rbDef;
    this.rbI = rbI;
    this.rbU = rbU;
    this.rgFontStyle = rgFontStyle;
    this.rvColor = rvColor;
    this.seekBar = seekBar;
    this.seekBarFontSize = seekBarFontSize;
    this.swFullImage = swFullImage;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater ignores the root's layout_ attributes, and the caller is left to
   * place the view.
   */
  @NonNull
  public static ActivityEditTextWatermarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root that bind expects,
   * then attaches by hand if requested. attachToParent true requires a non-null parent.
   */
  @NonNull
  public static ActivityEditTextWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_text_watermark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each radio button is looked up on its own by id, not through rgFontStyle, so all four must
   * exist with their ids wherever they sit in the tree.
   */
  @NonNull
  public static ActivityEditTextWatermarkBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out and report its ID.
    int id;
    // Example: if etText, rbB and rbDef are found but rbI is missing, id is R.id.rbI at the break.
    // The message names rbI, and rbU onwards are never looked up.
    missingId: {
      id = R.id.etText;
      AppCompatEditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.rbB;
      RadioButton rbB = ViewBindings.findChildViewById(rootView, id);
      if (rbB == null) {
        break missingId;
      }

      id = R.id.rbDef;
      RadioButton rbDef = ViewBindings.findChildViewById(rootView, id);
      if (rbDef == null) {
        break missingId;
      }

      id = R.id.rbI;
      RadioButton rbI = ViewBindings.findChildViewById(rootView, id);
      if (rbI == null) {
        break missingId;
      }

      id = R.id.rbU;
      RadioButton rbU = ViewBindings.findChildViewById(rootView, id);
      if (rbU == null) {
        break missingId;
      }

      id = R.id.rgFontStyle;
      RadioGroup rgFontStyle = ViewBindings.findChildViewById(rootView, id);
      if (rgFontStyle == null) {
        break missingId;
      }

      id = R.id.rvColor;
      RecyclerView rvColor = ViewBindings.findChildViewById(rootView, id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seekBarFontSize;
      AppCompatSeekBar seekBarFontSize = ViewBindings.findChildViewById(rootView, id);
      if (seekBarFontSize == null) {
        break missingId;
      }

      id = R.id.swFullImage;
      Switch swFullImage = ViewBindings.findChildViewById(rootView, id);
      if (swFullImage == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null, so every @NonNull field receives a
      // real view.
      return new ActivityEditTextWatermarkBinding((ConstraintLayout) rootView, etText, rbB, rbDef,
          rbI, rbU, rgFontStyle, rvColor, seekBar, seekBarFontSize, swFullImage, titleBar);
    }
    // Runs only after a break, with id holding the first missing view's id. getResourceName throws
    // Resources.NotFoundException if that id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
