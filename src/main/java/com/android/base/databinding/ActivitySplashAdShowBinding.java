/*
 * Holds the inflated activity_splash_ad_show root, a FrameLayout, with typed references to an
 * inner content frame and the loading image. Inflation flows through bind, which finds fl_content
 * then img_splash_load and throws if either is absent.
 */
package com.android.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.base.R;

/**
 * Binding for activity_splash_ad_show: the loading picture and the ad container.
 */
public final class ActivitySplashAdShowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ImageView imgSplashLoad;

  /**
   * Only bind calls this, after both lookups return non-null views.
   */
  private ActivitySplashAdShowBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flContent, @NonNull ImageView imgSplashLoad) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.imgSplashLoad = imgSplashLoad;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashAdShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashAdShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as this layout's root. When
    // attachToParent is true, the root is added to parent afterwards, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.activity_splash_ad_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashAdShowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      // If fl_content was found but this lookup fails, id now holds R.id.img_splash_load, so the
      // exception names the image, not the frame.
      id = R.id.img_splash_load;
      ImageView imgSplashLoad = ViewBindings.findChildViewById(rootView, id);
      if (imgSplashLoad == null) {
        break missingId;
      }

      return new ActivitySplashAdShowBinding((FrameLayout) rootView, flContent, imgSplashLoad);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
