/*
 * Wraps the activity_video_recording layout in an object that holds typed references to its root
 * ConstraintLayout and eleven child views. Both inflate overloads build the view tree and then
 * pass it to bind. Callers that already have the tree call bind directly. bind looks up every
 * child by id in a fixed order and creates the object through the private constructor only when
 * all of them are found. Every field is final, so the references stay fixed for the life of the
 * object.
 */
package com.talrator.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.talrator.edit.R;
import com.talrator.thirdlibs.player.CustomPlayerView;

public final class ActivityVideoRecordingBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind means the layout's top element must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Switch checkSwitch;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final FrameLayout flTimeline;

  @NonNull
  public final HorizontalScrollView hsvTimeline;

  @NonNull
  public final AppCompatImageView ivPlayerState;

  @NonNull
  public final AppCompatImageView ivRecord;

  @NonNull
  public final LinearLayout llTimeline;

  @NonNull
  public final CustomPlayerView playerView;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final AppCompatTextView tvRevoke;

  @NonNull
  public final View vTimeIndicator;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument
   * exists under rootView.
   */
  private ActivityVideoRecordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Switch checkSwitch, @NonNull ConstraintLayout clBottom,
      @NonNull FrameLayout flTimeline, @NonNull HorizontalScrollView hsvTimeline,
      @NonNull AppCompatImageView ivPlayerState, @NonNull AppCompatImageView ivRecord,
      @NonNull LinearLayout llTimeline, @NonNull CustomPlayerView playerView,
      @NonNull TitleBarView titleBar, @NonNull AppCompatTextView tvRevoke,
      @NonNull View vTimeIndicator) {
    this.rootView = rootView;
    this.checkSwitch = checkSwitch;
    this.clBottom = clBottom;
    this.flTimeline = flTimeline;
    this.hsvTimeline = hsvTimeline;
    this.ivPlayerState = ivPlayerState;
    this.ivRecord = ivRecord;
    this.llTimeline = llTimeline;
    this.playerView = playerView;
    this.titleBar = titleBar;
    this.tvRevoke = tvRevoke;
    this.vTimeIndicator = vTimeIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout attributes produce no layout params.
    // Whatever container later receives getRoot() supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params suited to
    // parent, while the attaching is left to the check below.
    View root = inflater.inflate(R.layout.activity_video_recording, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoRecordingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labeled block: each failed lookup breaks out to the error path below and skips the return.
    // At that point id still holds the id of the lookup that failed.
    missingId: {
      // Lookups stop at the first miss, so when several views are absent only the earliest one in
      // this order is reported.
      id = R.id.checkSwitch;
      Switch checkSwitch = ViewBindings.findChildViewById(rootView, id);
      if (checkSwitch == null) {
        break missingId;
      }

      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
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

      id = R.id.ivRecord;
      AppCompatImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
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

      id = R.id.tvRevoke;
      AppCompatTextView tvRevoke = ViewBindings.findChildViewById(rootView, id);
      if (tvRevoke == null) {
        break missingId;
      }

      id = R.id.vTimeIndicator;
      View vTimeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vTimeIndicator == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed.
      return new ActivityVideoRecordingBinding((ConstraintLayout) rootView, checkSwitch, clBottom,
          flTimeline, hsvTimeline, ivPlayerState, ivRecord, llTimeline, playerView, titleBar,
          tvRevoke, vTimeIndicator);
    }
    // Converts the numeric id into its resource name. For example, if only playerView is absent,
    // the block breaks after the eighth lookup and the message ends with the name in
    // package:id/playerView form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
