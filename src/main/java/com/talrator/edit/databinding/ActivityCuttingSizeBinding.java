/*
 * Binds the activity_cutting_size layout to final, typed references for its views: a
 * CustomPlayerView inside a FrameLayout, a CropFrameView, a SeekBar, three text views, a
 * TitleBarView, an image view, a RadioGroup and six RadioButtons. Both inflate overloads build the
 * view tree and pass its root to bind. bind finds every required child by ID and calls the private
 * constructor only when all of them exist. A missing child ends the lookup with an exception
 * naming its ID, so a returned binding never holds a null view.
 */
package com.talrator.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.talrator.edit.R;
import com.talrator.edit.widget.CropFrameView;
import com.talrator.thirdlibs.player.CustomPlayerView;

/**
 * Holds only view references set once in the constructor; it reads and changes no view state
 * itself and attaches no listeners.
 */
public final class ActivityCuttingSizeBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final CropFrameView cropFrameView;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final AppCompatImageView ivPlayerState;

  @NonNull
  public final CustomPlayerView playerView;

  /**
   * The six RadioButtons are exposed one by one besides rgCuttingSize; this class never reads or
   * sets which of them is checked.
   */
  @NonNull
  public final RadioButton rbFourThree;

  @NonNull
  public final RadioButton rbFree;

  @NonNull
  public final RadioButton rbNineSixteen;

  @NonNull
  public final RadioButton rbOneOne;

  @NonNull
  public final RadioButton rbSixteenNine;

  @NonNull
  public final RadioButton rbThreeFour;

  @NonNull
  public final RadioGroup rgCuttingSize;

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
   * Private, so the only way to get an instance is bind, which has already checked that every
   * argument is non-null.
   */
  private ActivityCuttingSizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull CropFrameView cropFrameView,
      @NonNull FrameLayout flVideoContainer, @NonNull AppCompatImageView ivPlayerState,
      @NonNull CustomPlayerView playerView, @NonNull RadioButton rbFourThree,
      @NonNull RadioButton rbFree, @NonNull RadioButton rbNineSixteen,
      @NonNull RadioButton rbOneOne, @NonNull RadioButton rbSixteenNine,
      @NonNull RadioButton rbThreeFour, @NonNull RadioGroup rgCuttingSize,
      @NonNull SeekBar seekBar, @NonNull TitleBarView titleBar,
      @NonNull AppCompatTextView tvProgressTime, @NonNull AppCompatTextView tvSumDuration,
      @NonNull AppCompatTextView tvTips) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.cropFrameView = cropFrameView;
    this.flVideoContainer = flVideoContainer;
    this.ivPlayerState = ivPlayerState;
    this.playerView = playerView;
    this.rbFourThree = rbFourThree;
    this.rbFree = rbFree;
    this.rbNineSixteen = rbNineSixteen;
    this.rbOneOne = rbOneOne;
    this.rbSixteenNine = rbSixteenNine;
    this.rbThreeFour = rbThreeFour;
    this.rgCuttingSize = rgCuttingSize;
    this.seekBar = seekBar;
    this.titleBar = titleBar;
    this.tvProgressTime = tvProgressTime;
    this.tvSumDuration = tvSumDuration;
    this.tvTips = tvTips;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, which holds because bind casts the
   * root to that type before constructing.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's root element has no parent to build LayoutParams from
   * and is returned detached.
   */
  @NonNull
  public static ActivityCuttingSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCuttingSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated root itself rather than the parent; a
    // non-null parent still supplies LayoutParams for it.
    View root = inflater.inflate(R.layout.activity_cutting_size, parent, false);
    // When attachToParent is true, parent must be non-null, since it is dereferenced here with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere, for example from activity_cutting_size, and searches its
   * descendants with ViewBindings.findChildViewById in a fixed order: clBottom first, tvTips last.
   */
  @NonNull
  public static ActivityCuttingSizeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null, so if both clBottom and tvTips were
      // absent, only clBottom would be reported.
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

      id = R.id.rbFourThree;
      RadioButton rbFourThree = ViewBindings.findChildViewById(rootView, id);
      if (rbFourThree == null) {
        break missingId;
      }

      id = R.id.rbFree;
      RadioButton rbFree = ViewBindings.findChildViewById(rootView, id);
      if (rbFree == null) {
        break missingId;
      }

      id = R.id.rbNineSixteen;
      RadioButton rbNineSixteen = ViewBindings.findChildViewById(rootView, id);
      if (rbNineSixteen == null) {
        break missingId;
      }

      id = R.id.rbOneOne;
      RadioButton rbOneOne = ViewBindings.findChildViewById(rootView, id);
      if (rbOneOne == null) {
        break missingId;
      }

      id = R.id.rbSixteenNine;
      RadioButton rbSixteenNine = ViewBindings.findChildViewById(rootView, id);
      if (rbSixteenNine == null) {
        break missingId;
      }

      id = R.id.rbThreeFour;
      RadioButton rbThreeFour = ViewBindings.findChildViewById(rootView, id);
      if (rbThreeFour == null) {
        break missingId;
      }

      id = R.id.rgCuttingSize;
      RadioGroup rgCuttingSize = ViewBindings.findChildViewById(rootView, id);
      if (rgCuttingSize == null) {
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

      // Reached only when all seventeen lookups succeeded; the cast throws ClassCastException if
      // the root view is not a ConstraintLayout.
      return new ActivityCuttingSizeBinding((ConstraintLayout) rootView, clBottom, cropFrameView,
          flVideoContainer, ivPlayerState, playerView, rbFourThree, rbFree, rbNineSixteen, rbOneOne,
          rbSixteenNine, rbThreeFour, rgCuttingSize, seekBar, titleBar, tvProgressTime,
          tvSumDuration, tvTips);
    }
    // Reached only via a break, with id holding the missing view's ID; getResourceName turns it
    // into a readable form such as package:id/tvTips. The label and this local share a name
    // without clashing, because Java keeps labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
