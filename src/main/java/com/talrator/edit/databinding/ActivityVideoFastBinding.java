/*
 * Binds the activity_video_fast layout to final, typed references for a CustomPlayerView in a
 * FrameLayout, a SpeedSelectView, a LinearLayoutCompat, a SeekBar, an image view, three text views
 * and a title bar. Either inflate overload builds the tree and hands its root to bind, which finds
 * every required child by ID and only then calls the private constructor. When a child is missing,
 * bind stops and throws with that child's resource name instead of returning a partly filled
 * binding.
 */
package com.talrator.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.talrator.edit.R;
import com.talrator.edit.fast.widget.SpeedSelectView;
import com.talrator.thirdlibs.player.CustomPlayerView;

/**
 * Stores references only and attaches no listeners, so all behaviour of these views is configured
 * by whoever holds the binding.
 */
public final class ActivityVideoFastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final AppCompatImageView ivPlayerState;

  @NonNull
  public final LinearLayoutCompat llSpeed;

  @NonNull
  public final CustomPlayerView playerView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final SpeedSelectView speedSelectView;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final AppCompatTextView tvProgressTime;

  @NonNull
  public final AppCompatTextView tvSpeed;

  @NonNull
  public final AppCompatTextView tvSumDuration;

  /**
   * Private; bind is its only caller and has already confirmed that every argument is non-null.
   */
  private ActivityVideoFastBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull FrameLayout flVideoContainer,
      @NonNull AppCompatImageView ivPlayerState, @NonNull LinearLayoutCompat llSpeed,
      @NonNull CustomPlayerView playerView, @NonNull SeekBar seekBar,
      @NonNull SpeedSelectView speedSelectView, @NonNull TitleBarView titleBar,
      @NonNull AppCompatTextView tvProgressTime, @NonNull AppCompatTextView tvSpeed,
      @NonNull AppCompatTextView tvSumDuration) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.flVideoContainer = flVideoContainer;
    this.ivPlayerState = ivPlayerState;
    this.llSpeed = llSpeed;
    this.playerView = playerView;
    this.seekBar = seekBar;
    this.speedSelectView = speedSelectView;
    this.titleBar = titleBar;
    this.tvProgressTime = tvProgressTime;
    this.tvSpeed = tvSpeed;
    this.tvSumDuration = tvSumDuration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoFastBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, returning a detached root that got no parent
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoFastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's own root, which bind below
    // requires, rather than the parent.
    View root = inflater.inflate(R.layout.activity_video_fast, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's descendants with ViewBindings.findChildViewById for eleven IDs in order,
   * clBottom first and tvSumDuration last.
   */
  @NonNull
  public static ActivityVideoFastBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      // Order decides what is reported: if llSpeed and tvSpeed were both missing, the block breaks
      // at llSpeed and tvSpeed is never looked up.
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.flVideoContainer;
      FrameLayout flVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoContainer == null) {
        break missingId;
      }

      id = R.id.ivPlayerState;
      AppCompatImageView ivPlayerState = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerState == null) {
        break missingId;
      }

      id = R.id.llSpeed;
      LinearLayoutCompat llSpeed = ViewBindings.findChildViewById(rootView, id);
      if (llSpeed == null) {
        break missingId;
      }

      id = R.id.playerView;
      CustomPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.speedSelectView;
      SpeedSelectView speedSelectView = ViewBindings.findChildViewById(rootView, id);
      if (speedSelectView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvProgressTime;
      AppCompatTextView tvProgressTime = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressTime == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      AppCompatTextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tvSumDuration;
      AppCompatTextView tvSumDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvSumDuration == null) {
        break missingId;
      }

      // Only reached when every lookup found a view; the root cast throws ClassCastException
      // unless rootView is a ConstraintLayout.
      return new ActivityVideoFastBinding((ConstraintLayout) rootView, clBottom, flVideoContainer,
          ivPlayerState, llSpeed, playerView, seekBar, speedSelectView, titleBar, tvProgressTime,
          tvSpeed, tvSumDuration);
    }
    // id holds the first missing view's ID here; getResourceName gives its full name, such as
    // package:id/llSpeed, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
