/*
 * Binds the activity_modify_md5 layout to final, typed references for a CustomPlayerView in a
 * FrameLayout, a CropFrameView, a RecyclerView, a SeekBar, two image views, three text views and a
 * title bar. The inflate overloads create the view tree and pass its root to bind, which resolves
 * each required child by ID before calling the private constructor. The first child that cannot be
 * found aborts binding with an exception naming it, so an instance always has all its views
 * present.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.talrator.edit.R;
import com.talrator.edit.widget.CropFrameView;
import com.talrator.thirdlibs.player.CustomPlayerView;

/**
 * Holds view references only; the RecyclerView gets no adapter or layout manager here, so it shows
 * nothing until the owner sets them.
 */
public final class ActivityModifyMd5Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final CropFrameView cropFrameView;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final AppCompatImageView ivChange;

  @NonNull
  public final AppCompatImageView ivPlayerState;

  @NonNull
  public final CustomPlayerView playerView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final AppCompatTextView tvProgressTime;

  @NonNull
  public final AppCompatTextView tvSumDuration;

  @NonNull
  public final AppCompatTextView tvTips;

  /**
   * Private and reached only from bind, which passes views it has already null-checked.
   */
  private ActivityModifyMd5Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull CropFrameView cropFrameView,
      @NonNull FrameLayout flVideoContainer, @NonNull AppCompatImageView ivChange,
      @NonNull AppCompatImageView ivPlayerState, @NonNull CustomPlayerView playerView,
      @NonNull RecyclerView rvList, @NonNull SeekBar seekBar, @NonNull TitleBarView titleBar,
      @NonNull AppCompatTextView tvProgressTime, @NonNull AppCompatTextView tvSumDuration,
      @NonNull AppCompatTextView tvTips) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.cropFrameView = cropFrameView;
    this.flVideoContainer = flVideoContainer;
    this.ivChange = ivChange;
    this.ivPlayerState = ivPlayerState;
    this.playerView = playerView;
    this.rvList = rvList;
    this.seekBar = seekBar;
    this.titleBar = titleBar;
    this.tvProgressTime = tvProgressTime;
    this.tvSumDuration = tvSumDuration;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyMd5Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root is detached and has no
    // parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyMd5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the result is the inflated root, not the parent; parent, if given,
    // only supplies LayoutParams here.
    View root = inflater.inflate(R.layout.activity_modify_md5, parent, false);
    // parent must be non-null whenever attachToParent is true; it is used without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up twelve children of rootView in a fixed order via ViewBindings.findChildViewById,
   * starting with clBottom and ending with tvTips.
   */
  @NonNull
  public static ActivityModifyMd5Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      // Each step sets id before its lookup, so on a break id still names the view that failed;
      // later views are then not checked.
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.cropFrameView;
      CropFrameView cropFrameView = ViewBindings.findChildViewById(rootView, id);
      if (cropFrameView == null) {
        break missingId;
      }

      id = R.id.flVideoContainer;
      FrameLayout flVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoContainer == null) {
        break missingId;
      }

      id = R.id.ivChange;
      AppCompatImageView ivChange = ViewBindings.findChildViewById(rootView, id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.ivPlayerState;
      AppCompatImageView ivPlayerState = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerState == null) {
        break missingId;
      }

      id = R.id.playerView;
      CustomPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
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

      id = R.id.tvTips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Reached only if all twelve lookups returned views; the cast throws ClassCastException when
      // the root is not a ConstraintLayout.
      return new ActivityModifyMd5Binding((ConstraintLayout) rootView, clBottom, cropFrameView,
          flVideoContainer, ivChange, ivPlayerState, playerView, rvList, seekBar, titleBar,
          tvProgressTime, tvSumDuration, tvTips);
    }
    // Turns the failing ID into its resource name, for example package:id/rvList when rvList was
    // the first one missing, and reports it as an unchecked NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
