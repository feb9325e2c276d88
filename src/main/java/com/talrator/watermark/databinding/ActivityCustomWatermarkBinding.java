/*
 * Turns the activity_custom_watermark layout into a ConstraintLayout root plus typed references to
 * its required child views. inflate builds the view tree and passes it to bind, and bind can also
 * wrap a tree that already exists. bind looks up each child by id and throws on the first one it
 * cannot find, so the private constructor only ever receives non-null views. Fields are final and
 * never reassigned.
 */
package com.talrator.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.talrator.watermark.R;

public final class ActivityCustomWatermarkBinding implements ViewBinding {
  /**
   * The private root that getRoot returns. bind casts the incoming view to ConstraintLayout, so
   * any other root type throws a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final FrameLayout flImageContainer;

  @NonNull
  public final AppCompatImageView ivImage;

  @NonNull
  public final AppCompatImageView ivWatermarkOverlay;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final AppCompatTextView tvImageWatermark;

  @NonNull
  public final AppCompatTextView tvTextWatermark;

  @NonNull
  public final AppCompatTextView tvWatermarkOverlay;

  /**
   * Only bind calls this, once every lookup has succeeded. The argument order there must match
   * these parameters, since several share the same view type.
   */
  private ActivityCustomWatermarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull FrameLayout flImageContainer,
      @NonNull AppCompatImageView ivImage, @NonNull AppCompatImageView ivWatermarkOverlay,
      @NonNull TitleBarView titleBar, @NonNull AppCompatTextView tvImageWatermark,
      @NonNull AppCompatTextView tvTextWatermark, @NonNull AppCompatTextView tvWatermarkOverlay) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.flImageContainer = flImageContainer;
    this.ivImage = ivImage;
    this.ivWatermarkOverlay = ivWatermarkOverlay;
    this.titleBar = titleBar;
    this.tvImageWatermark = tvImageWatermark;
    this.tvTextWatermark = tvTextWatermark;
    this.tvWatermarkOverlay = tvWatermarkOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomWatermarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so the result is the layout root and not parent, while parent
   * still shapes the layout params. It adds the root by hand only when asked, and that needs a
   * non-null parent.
   */
  @NonNull
  public static ActivityCustomWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_custom_watermark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the video binding, every field here comes from a lookup, and the root is used only as
   * rootView.
   */
  @NonNull
  public static ActivityCustomWatermarkBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out and report its ID.
    int id;
    // Example: if clBottom, flImageContainer and ivImage are present but ivWatermarkOverlay is
    // absent, the break leaves id at R.id.ivWatermarkOverlay. Only that view is named, and the
    // remaining four are never checked.
    missingId: {
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.flImageContainer;
      FrameLayout flImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (flImageContainer == null) {
        break missingId;
      }

      id = R.id.ivImage;
      AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivWatermarkOverlay;
      AppCompatImageView ivWatermarkOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivWatermarkOverlay == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvImageWatermark;
      AppCompatTextView tvImageWatermark = ViewBindings.findChildViewById(rootView, id);
      if (tvImageWatermark == null) {
        break missingId;
      }

      id = R.id.tvTextWatermark;
      AppCompatTextView tvTextWatermark = ViewBindings.findChildViewById(rootView, id);
      if (tvTextWatermark == null) {
        break missingId;
      }

      id = R.id.tvWatermarkOverlay;
      AppCompatTextView tvWatermarkOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tvWatermarkOverlay == null) {
        break missingId;
      }

      return new ActivityCustomWatermarkBinding((ConstraintLayout) rootView, clBottom,
          flImageContainer, ivImage, ivWatermarkOverlay, titleBar, tvImageWatermark, tvTextWatermark,
          tvWatermarkOverlay);
    }
    // Reaching here means a break happened, so id is the first missing view's id. Its resource
    // name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
