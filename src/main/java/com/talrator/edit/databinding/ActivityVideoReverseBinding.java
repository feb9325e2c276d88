/*
 * Wraps the activity_video_reverse layout in an object that holds typed references to its root
 * ConstraintLayout and ten child views. The two inflate methods create the tree, optionally add it
 * to a parent, and then delegate to bind. bind looks up the ten children by id, checking each one
 * as it goes, and only calls the private constructor once all are present. A failed lookup becomes
 * a NullPointerException that names the missing resource.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.talrator.edit.R;
import com.talrator.thirdlibs.player.CustomPlayerView;

public final class ActivityVideoReverseBinding implements ViewBinding {
  /**
   * Its type is fixed by the cast in bind, so a layout whose top element is not a ConstraintLayout
   * fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final AppCompatImageView ivPlayerState;

  @NonNull
  public final AppCompatImageView ivReverseFrame;

  @NonNull
  public final CustomPlayerView playerView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final SwitchCompat swReverse;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final AppCompatTextView tvProgressTime;

  @NonNull
  public final AppCompatTextView tvSumDuration;

  private ActivityVideoReverseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull FrameLayout flVideoContainer,
      @NonNull AppCompatImageView ivPlayerState, @NonNull AppCompatImageView ivReverseFrame,
      @NonNull CustomPlayerView playerView, @NonNull SeekBar seekBar,
      @NonNull SwitchCompat swReverse, @NonNull TitleBarView titleBar,
      @NonNull AppCompatTextView tvProgressTime, @NonNull AppCompatTextView tvSumDuration) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.flVideoContainer = flVideoContainer;
    this.ivPlayerState = ivPlayerState;
    this.ivReverseFrame = ivReverseFrame;
    this.playerView = playerView;
    this.seekBar = seekBar;
    this.swReverse = swReverse;
    this.titleBar = titleBar;
    this.tvProgressTime = tvProgressTime;
    this.tvSumDuration = tvSumDuration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoReverseBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching. The root therefore gets no layout
    // params from its XML until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoReverseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params match it; attaching is decided by the flag
    // below, so bind sees the same tree either way.
    View root = inflater.inflate(R.layout.activity_video_reverse, parent, false);
    // A true flag with a null parent fails at addView, so callers pass a parent whenever they ask
    // for attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoReverseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // When any of the ten lookups returns null, the code leaves this labeled block before the
    // return. id then identifies that view for the message below.
    missingId: {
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

      id = R.id.ivReverseFrame;
      AppCompatImageView ivReverseFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivReverseFrame == null) {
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

      id = R.id.swReverse;
      SwitchCompat swReverse = ViewBindings.findChildViewById(rootView, id);
      if (swReverse == null) {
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

      id = R.id.tvSumDuration;
      AppCompatTextView tvSumDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvSumDuration == null) {
        break missingId;
      }

      // Reached only after every lookup has succeeded, in the same order as the constructor's
      // parameters.
      return new ActivityVideoReverseBinding((ConstraintLayout) rootView, clBottom,
          flVideoContainer, ivPlayerState, ivReverseFrame, playerView, seekBar, swReverse, titleBar,
          tvProgressTime, tvSumDuration);
    }
    // For example, if seekBar and titleBar are both absent, the block breaks at seekBar, so only
    // seekBar's resource name appears in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
