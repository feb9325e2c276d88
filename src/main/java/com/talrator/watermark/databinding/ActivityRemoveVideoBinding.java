/*
 * Binds the activity_remove_video layout to typed fields: the root ConstraintLayout plus eleven
 * descendant views looked up by id. Callers either inflate through one of the two inflate methods,
 * both of which end in bind, or call bind on a view inflated elsewhere. bind looks up each id in a
 * fixed order and builds the binding only when every lookup succeeds, so a constructed binding
 * never holds a null field. Otherwise it throws, naming the first id that was not found.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.talrator.thirdlibs.player.CustomPlayerView;
import com.talrator.watermark.R;
import com.talrator.watermark.remove.widget.VideoMaskView;

/**
 * ActivityRemoveVideoBinding
 *
 * 功能说明：
 * - 文件用途：该文件属于自动生成的 ViewBinding 工具类，用于将布局资源中的 View 以强类型方式绑定到 Kotlin/Java 代码，简化视图访问。
 */
public final class ActivityRemoveVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flPlayerContainer;

  @NonNull
  public final FrameLayout flTimeline;

  @NonNull
  public final HorizontalScrollView hsvTimeline;

  @NonNull
  public final AppCompatImageView ivPlayerState;

  @NonNull
  public final ConstraintLayout llBottom;

  @NonNull
  public final LinearLayout llTimeline;

  @NonNull
  public final VideoMaskView maskView;

  @NonNull
  public final CustomPlayerView playerView;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final AppCompatTextView tvTips;

  @NonNull
  public final View vTimeIndicator;

  private ActivityRemoveVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flPlayerContainer, @NonNull FrameLayout flTimeline,
      @NonNull HorizontalScrollView hsvTimeline, @NonNull AppCompatImageView ivPlayerState,
      @NonNull ConstraintLayout llBottom, @NonNull LinearLayout llTimeline,
      @NonNull VideoMaskView maskView, @NonNull CustomPlayerView playerView,
      @NonNull TitleBarView titleBar, @NonNull AppCompatTextView tvTips, @NonNull View vTimeIndicator) {
    this.rootView = rootView;
    this.flPlayerContainer = flPlayerContainer;
    this.flTimeline = flTimeline;
    this.hsvTimeline = hsvTimeline;
    this.ivPlayerState = ivPlayerState;
    this.llBottom = llBottom;
    this.llTimeline = llTimeline;
    this.maskView = maskView;
    this.playerView = playerView;
    this.titleBar = titleBar;
    this.tvTips = tvTips;
    this.vTimeIndicator = vTimeIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemoveVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoveVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so parent only shapes the root's layout parameters. Attaching is
    // done by hand below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_remove_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemoveVideoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; its id is then reported.
    int id;
    missingId: {
      // id is set before each lookup, so at a break it still holds the id that failed. For
      // example, if titleBar is absent, the eight earlier lookups succeed, id equals R.id.titleBar
      // at the break, and the message names that entry.
      id = R.id.flPlayerContainer;
      // The generic return type is cast to the declared type on assignment, so a view of another
      // class carrying this id throws ClassCastException instead of returning null.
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

      id = R.id.ivPlayerState;
      AppCompatImageView ivPlayerState = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerState == null) {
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

      id = R.id.maskView;
      VideoMaskView maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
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

      id = R.id.tvTips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.vTimeIndicator;
      View vTimeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vTimeIndicator == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned a view. The root cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityRemoveVideoBinding((ConstraintLayout) rootView, flPlayerContainer,
          flTimeline, hsvTimeline, ivPlayerState, llBottom, llTimeline, maskView, playerView,
          titleBar, tvTips, vTimeIndicator);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // is readable rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
