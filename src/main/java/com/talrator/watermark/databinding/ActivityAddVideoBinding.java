/*
 * Turns the activity_add_video layout into an object with one typed field for each named view it
 * needs. Both inflate overloads end in bind, and bind is also a public entry point for a view tree
 * that already exists. bind finds every required descendant, or throws and names the first one it
 * cannot find. Only after every lookup succeeds does bind call the private constructor, so a
 * finished instance holds only non-null references. All fields are final and set once, so an
 * instance never changes after construction.
 */
package com.talrator.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.talrator.common.widget.TitleBarView;
import com.talrator.thirdlibs.player.CustomPlayerView;
import com.talrator.watermark.R;

public final class ActivityAddVideoBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed only through getRoot. bind casts the
   * root it is given to ConstraintLayout, so a layout whose root is any other type fails with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ConstraintLayout clBottomContainer;

  @NonNull
  public final ConstraintLayout clDoodle;

  @NonNull
  public final ConstraintLayout clImage;

  @NonNull
  public final ConstraintLayout clText;

  @NonNull
  public final EditText etWatermarkText;

  @NonNull
  public final LinearLayout flTextInputBar;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final FrameLayout flWatermarkOverlay;

  @NonNull
  public final AppCompatImageView ivAlphaDoodle;

  @NonNull
  public final AppCompatImageView ivAlphaImage;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivHideInput;

  @NonNull
  public final AppCompatImageView ivPaintBrush;

  @NonNull
  public final AppCompatImageView ivRight;

  /**
   * mainLayout is not looked up by id. bind assigns the root itself here, so mainLayout and
   * getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final CustomPlayerView playerView;

  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final SeekBar sbBrushSize;

  @NonNull
  public final SeekBar sbDoodleAlpha;

  @NonNull
  public final SeekBar sbImageAlpha;

  @NonNull
  public final TabLayout textTabLayout;

  @NonNull
  public final ViewPager2 textVp2;

  @NonNull
  public final TitleBarView titleBarView;

  @NonNull
  public final AppCompatTextView tvAddImage;

  @NonNull
  public final AppCompatTextView tvImage;

  @NonNull
  public final AppCompatTextView tvReplaceImage;

  @NonNull
  public final AppCompatTextView tvText;

  /**
   * The constructor is private, so bind is the only way to get an instance, and bind only reaches
   * it after every lookup has succeeded. The parameter order must match the argument list in
   * bind's constructor call, because many parameters share a type and a swap would not fail to
   * compile.
   */
  private ActivityAddVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull ConstraintLayout clBottomContainer,
      @NonNull ConstraintLayout clDoodle, @NonNull ConstraintLayout clImage,
      @NonNull ConstraintLayout clText, @NonNull EditText etWatermarkText,
      @NonNull LinearLayout flTextInputBar, @NonNull FrameLayout flVideoContainer,
      @NonNull FrameLayout flWatermarkOverlay, @NonNull AppCompatImageView ivAlphaDoodle,
      @NonNull AppCompatImageView ivAlphaImage, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatImageView ivHideInput, @NonNull AppCompatImageView ivPaintBrush,
      @NonNull AppCompatImageView ivRight, @NonNull ConstraintLayout mainLayout,
      @NonNull CustomPlayerView playerView, @NonNull RecyclerView rvColor,
      @NonNull SeekBar sbBrushSize, @NonNull SeekBar sbDoodleAlpha, @NonNull SeekBar sbImageAlpha,
      @NonNull TabLayout textTabLayout, @NonNull ViewPager2 textVp2,
      @NonNull TitleBarView titleBarView, @NonNull AppCompatTextView tvAddImage,
      @NonNull AppCompatTextView tvImage, @NonNull AppCompatTextView tvReplaceImage,
      @NonNull AppCompatTextView tvText) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.clBottomContainer = clBottomContainer;
    this.clDoodle = clDoodle;
    this.clImage = clImage;
    this.clText = clText;
    this.etWatermarkText = etWatermarkText;
    this.flTextInputBar = flTextInputBar;
    this.flVideoContainer = flVideoContainer;
    this.flWatermarkOverlay = flWatermarkOverlay;
    this.ivAlphaDoodle = ivAlphaDoodle;
    this.ivAlphaImage = ivAlphaImage;
    this.ivClose = ivClose;
    this.ivHideInput = ivHideInput;
    this.ivPaintBrush = ivPaintBrush;
    this.ivRight = ivRight;
    this.mainLayout = mainLayout;
    this.playerView = playerView;
    this.rvColor = rvColor;
    this.sbBrushSize = sbBrushSize;
    this.sbDoodleAlpha = sbDoodleAlpha;
    this.sbImageAlpha = sbImageAlpha;
    this.textTabLayout = textTabLayout;
    this.textVp2 = textVp2;
    this.titleBarView = titleBarView;
    this.tvAddImage = tvAddImage;
    this.tvImage = tvImage;
    this.tvReplaceImage = tvReplaceImage;
    this.tvText = tvText;
  }

  /**
   * Fulfils the ViewBinding contract by returning the same root that every other field is a
   * descendant of.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching. With no parent, the inflater ignores the root's
   * own layout_ attributes, and the view stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityAddVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, so the returned view is the layout's own root and not
   * the parent, which is what bind needs. Passing parent still lets the inflater build layout
   * params that suit it. When attachToParent is true, parent must be non-null, because addView is
   * then called on it directly.
   */
  @NonNull
  public static ActivityAddVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks required views in a fixed order and stops at the first absent one. A root that is not a
   * ConstraintLayout fails with a ClassCastException at the mainLayout cast instead of with the
   * missing-view error.
   */
  @NonNull
  public static ActivityAddVideoBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out and report its ID.
    int id;
    // Leaving this block by falling off its end cannot happen, because its last statement returns.
    // The code after the block therefore runs only after a break, when id still holds the id that
    // failed.
    missingId: {
      // Example: if clBottom and clBottomContainer are found but clDoodle is not, id is
      // R.id.clDoodle at the break. The message names clDoodle, and the views after it are never
      // looked up.
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.clBottomContainer;
      ConstraintLayout clBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (clBottomContainer == null) {
        break missingId;
      }

      id = R.id.clDoodle;
      ConstraintLayout clDoodle = ViewBindings.findChildViewById(rootView, id);
      if (clDoodle == null) {
        break missingId;
      }

      id = R.id.clImage;
      ConstraintLayout clImage = ViewBindings.findChildViewById(rootView, id);
      if (clImage == null) {
        break missingId;
      }

      id = R.id.clText;
      ConstraintLayout clText = ViewBindings.findChildViewById(rootView, id);
      if (clText == null) {
        break missingId;
      }

      id = R.id.etWatermarkText;
      EditText etWatermarkText = ViewBindings.findChildViewById(rootView, id);
      if (etWatermarkText == null) {
        break missingId;
      }

      id = R.id.flTextInputBar;
      LinearLayout flTextInputBar = ViewBindings.findChildViewById(rootView, id);
      if (flTextInputBar == null) {
        break missingId;
      }

      id = R.id.flVideoContainer;
      FrameLayout flVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoContainer == null) {
        break missingId;
      }

      id = R.id.flWatermarkOverlay;
      FrameLayout flWatermarkOverlay = ViewBindings.findChildViewById(rootView, id);
      if (flWatermarkOverlay == null) {
        break missingId;
      }

      id = R.id.ivAlphaDoodle;
      AppCompatImageView ivAlphaDoodle = ViewBindings.findChildViewById(rootView, id);
      if (ivAlphaDoodle == null) {
        break missingId;
      }

      id = R.id.ivAlphaImage;
      AppCompatImageView ivAlphaImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAlphaImage == null) {
        break missingId;
      }

      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivHideInput;
      AppCompatImageView ivHideInput = ViewBindings.findChildViewById(rootView, id);
      if (ivHideInput == null) {
        break missingId;
      }

      id = R.id.ivPaintBrush;
      AppCompatImageView ivPaintBrush = ViewBindings.findChildViewById(rootView, id);
      if (ivPaintBrush == null) {
        break missingId;
      }

      id = R.id.ivRight;
      AppCompatImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      // This step has no lookup and no null check because the root is taken as mainLayout. It runs
      // before the playerView lookup, so with a root of the wrong type a later missing view is
      // never reported.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.playerView;
      CustomPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rvColor;
      RecyclerView rvColor = ViewBindings.findChildViewById(rootView, id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.sbBrushSize;
      SeekBar sbBrushSize = ViewBindings.findChildViewById(rootView, id);
      if (sbBrushSize == null) {
        break missingId;
      }

      id = R.id.sbDoodleAlpha;
      SeekBar sbDoodleAlpha = ViewBindings.findChildViewById(rootView, id);
      if (sbDoodleAlpha == null) {
        break missingId;
      }

      id = R.id.sbImageAlpha;
      SeekBar sbImageAlpha = ViewBindings.findChildViewById(rootView, id);
      if (sbImageAlpha == null) {
        break missingId;
      }

      id = R.id.textTabLayout;
      TabLayout textTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (textTabLayout == null) {
        break missingId;
      }

      id = R.id.textVp2;
      ViewPager2 textVp2 = ViewBindings.findChildViewById(rootView, id);
      if (textVp2 == null) {
        break missingId;
      }

      id = R.id.titleBarView;
      TitleBarView titleBarView = ViewBindings.findChildViewById(rootView, id);
      if (titleBarView == null) {
        break missingId;
      }

      id = R.id.tvAddImage;
      AppCompatTextView tvAddImage = ViewBindings.findChildViewById(rootView, id);
      if (tvAddImage == null) {
        break missingId;
      }

      id = R.id.tvImage;
      AppCompatTextView tvImage = ViewBindings.findChildViewById(rootView, id);
      if (tvImage == null) {
        break missingId;
      }

      id = R.id.tvReplaceImage;
      AppCompatTextView tvReplaceImage = ViewBindings.findChildViewById(rootView, id);
      if (tvReplaceImage == null) {
        break missingId;
      }

      id = R.id.tvText;
      AppCompatTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, and the same object also goes in as
      // mainLayout.
      return new ActivityAddVideoBinding((ConstraintLayout) rootView, clBottom, clBottomContainer,
          clDoodle, clImage, clText, etWatermarkText, flTextInputBar, flVideoContainer,
          flWatermarkOverlay, ivAlphaDoodle, ivAlphaImage, ivClose, ivHideInput, ivPaintBrush,
          ivRight, mainLayout, playerView, rvColor, sbBrushSize, sbDoodleAlpha, sbImageAlpha,
          textTabLayout, textVp2, titleBarView, tvAddImage, tvImage, tvReplaceImage, tvText);
    }
    // getResourceName turns the int id into its readable "package:type/entry" name for the
    // message. It throws Resources.NotFoundException if the id does not resolve in these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
