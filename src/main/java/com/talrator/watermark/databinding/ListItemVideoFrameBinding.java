/*
 * Binds a list item made of a LinearLayout root with an image view and a text view, held in final
 * fields. inflate builds the item from the layout resource and hands it to bind. bind looks up the
 * image first and the text second. It constructs the binding only when both are present, and
 * otherwise throws a NullPointerException naming the id it failed to find.
 */
package com.talrator.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.watermark.R;

public final class ListItemVideoFrameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivFrame;

  @NonNull
  public final AppCompatTextView tvFrameTime;

  private ListItemVideoFrameBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivFrame, @NonNull AppCompatTextView tvFrameTime) {
    this.rootView = rootView;
    this.ivFrame = ivFrame;
    this.tvFrameTime = tvFrameTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemVideoFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container and the
    // item stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemVideoFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. A supplied parent still decides the layout parameters,
    // and addView below runs only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_video_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemVideoFrameBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Looked up before tvFrameTime, so an item missing both views reports ivFrame. id always
      // holds the lookup in progress.
      id = R.id.ivFrame;
      AppCompatImageView ivFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivFrame == null) {
        break missingId;
      }

      id = R.id.tvFrameTime;
      AppCompatTextView tvFrameTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFrameTime == null) {
        break missingId;
      }

      return new ListItemVideoFrameBinding((LinearLayout) rootView, ivFrame, tvFrameTime);
    }
    // Turns the id left by the break into its resource name for the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
