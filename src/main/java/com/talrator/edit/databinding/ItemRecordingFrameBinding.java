/*
 * Wraps the item_recording_frame layout in an object that holds its root FrameLayout and two
 * children, ivFrame and vRecordMask. Both inflate overloads delegate to bind. bind looks up the
 * two ids in order and throws if either view is missing.
 */
package com.talrator.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.edit.R;

public final class ItemRecordingFrameBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the layout's top element must be of that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivFrame;

  @NonNull
  public final View vRecordMask;

  private ItemRecordingFrameBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivFrame,
      @NonNull View vRecordMask) {
    this.rootView = rootView;
    this.ivFrame = ivFrame;
    this.vRecordMask = vRecordMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecordingFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecordingFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Creates layout params for parent without attaching. A true attachToParent then calls
    // addView, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.item_recording_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecordingFrameBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null from either lookup jumps past the return to the error path, with id left at the
    // failing lookup.
    missingId: {
      id = R.id.ivFrame;
      ImageView ivFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivFrame == null) {
        break missingId;
      }

      // Checked only after ivFrame is found. When both views are missing, ivFrame is the one
      // reported.
      id = R.id.vRecordMask;
      View vRecordMask = ViewBindings.findChildViewById(rootView, id);
      if (vRecordMask == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded. The cast fails with ClassCastException for a
      // root that is not a FrameLayout.
      return new ItemRecordingFrameBinding((FrameLayout) rootView, ivFrame, vRecordMask);
    }
    // For example, when only vRecordMask is absent, id holds R.id.vRecordMask and the message
    // gives its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
