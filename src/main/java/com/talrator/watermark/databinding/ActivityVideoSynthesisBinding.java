/*
 * Binds the activity_video_synthesis layout to typed fields: a ConstraintLayout root and ten
 * descendant views. Both inflate methods inflate without attaching, optionally add the root to
 * parent, and then call bind. bind looks up the ten ids one after another and either returns a
 * binding with every field filled, or throws naming the first id it could not find. Because of
 * this all-or-nothing rule, code holding a binding can use each public field without a null check.
 */
package com.talrator.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.talrator.thirdlibs.player.CustomPlayerView;
import com.talrator.watermark.R;

/**
 * ActivityVideoSynthesisBinding
 *
 * 功能说明：
 * - 文件用途：该文件属于自动生成的 ViewBinding 工具类，用于将布局资源中的 View 以强类型方式绑定到 Kotlin/Java 代码，简化视图访问。
 */
public final class ActivityVideoSynthesisBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flPlayerContainer;

  @NonNull
  public final FrameLayout flTimeline;

  @NonNull
  public final HorizontalScrollView hsvTimeline;

  @NonNull
  public final AppCompatImageView ivAddEnd;

  @NonNull
  public final AppCompatImageView ivAddStart;

  @NonNull
  public final ConstraintLayout llBottom;

  @NonNull
  public final LinearLayout llTimeline;

  @NonNull
  public final CustomPlayerView playerView;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final View vTimeIndicator;

  private ActivityVideoSynthesisBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flPlayerContainer, @NonNull FrameLayout flTimeline,
      @NonNull HorizontalScrollView hsvTimeline, @NonNull AppCompatImageView ivAddEnd,
      @NonNull AppCompatImageView ivAddStart, @NonNull ConstraintLayout llBottom,
      @NonNull LinearLayout llTimeline, @NonNull CustomPlayerView playerView,
      @NonNull TitleBarView titleBar, @NonNull View vTimeIndicator) {
    this.rootView = rootView;
    this.flPlayerContainer = flPlayerContainer;
    this.flTimeline = flTimeline;
    this.hsvTimeline = hsvTimeline;
    this.ivAddEnd = ivAddEnd;
    this.ivAddStart = ivAddStart;
    this.llBottom = llBottom;
    this.llTimeline = llTimeline;
    this.playerView = playerView;
    this.titleBar = titleBar;
    this.vTimeIndicator = vTimeIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoSynthesisBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to resolve the root's layout parameters
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoSynthesisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; it is done by hand below, so attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_video_synthesis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoSynthesisBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; its id is then reported.
    int id;
    missingId: {
      // id is reassigned before every lookup, so a break leaves the failing id in place. For
      // example, if ivAddStart is missing, the first four lookups succeed, id equals
      // R.id.ivAddStart at the break, and the later six are never tried.
      id = R.id.flPlayerContainer;
      // The generic result is cast to the declared type on assignment, so a view of the wrong
      // class with this id throws ClassCastException rather than being treated as missing.
      FrameLayout flPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flPlayerContainer == null) {
        break missingId;
      }

      id = R.id.flTimeline;
      FrameLayout flTimeline = ViewBindings.findChildViewById(rootView, id);
      if (flTimeline == null) {
        break missingId;
      }

      id = R.id.hsvTimeline;
      HorizontalScrollView hsvTimeline = ViewBindings.findChildViewById(rootView, id);
      if (hsvTimeline == null) {
        break missingId;
      }

      id = R.id.ivAddEnd;
      AppCompatImageView ivAddEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivAddEnd == null) {
        break missingId;
      }

      id = R.id.ivAddStart;
      AppCompatImageView ivAddStart = ViewBindings.findChildViewById(rootView, id);
      if (ivAddStart == null) {
        break missingId;
      }

      id = R.id.llBottom;
      ConstraintLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.llTimeline;
      LinearLayout llTimeline = ViewBindings.findChildViewById(rootView, id);
      if (llTimeline == null) {
        break missingId;
      }

      id = R.id.playerView;
      CustomPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.vTimeIndicator;
      View vTimeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vTimeIndicator == null) {
        break missingId;
      }

      // Reached only after all ten lookups found a view. The root cast throws ClassCastException
      // if the layout root is some other class.
      return new ActivityVideoSynthesisBinding((ConstraintLayout) rootView, flPlayerContainer,
          flTimeline, hsvTimeline, ivAddEnd, ivAddStart, llBottom, llTimeline, playerView,
          titleBar, vTimeIndicator);
    }
    // Converts the numeric id to its package:type/entry name so the exception points at the view
    // in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
