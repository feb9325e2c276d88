/*
 * Wraps the inflated text color layout, a ConstraintLayout root holding an image view, a
 * RecyclerView and a SeekBar, as typed final fields. Both inflate overloads build the view tree
 * and pass it to bind. bind looks up each child by id and either constructs the binding or throws,
 * naming the first id it could not find. The constructor is private, so bind is the only way in
 * and every field refers to the same tree.
 */
package com.talrator.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.watermark.R;

public final class FragmentTextColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivAlphaImage;

  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final SeekBar sbTextAlpha;

  private FragmentTextColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivAlphaImage, @NonNull RecyclerView rvColor,
      @NonNull SeekBar sbTextAlpha) {
    this.rootView = rootView;
    this.ivAlphaImage = ivAlphaImage;
    this.rvColor = rvColor;
    this.sbTextAlpha = sbTextAlpha;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextColorBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached, and its layout parameters are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. A non-null parent only supplies layout parameters, and
    // addView below does the attaching, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_text_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextColorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // id is assigned before each lookup so that after a break it still names the view that was
      // not found; with both ivAlphaImage and rvColor absent, the message names ivAlphaImage
      // because it is checked first.
      id = R.id.ivAlphaImage;
      AppCompatImageView ivAlphaImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAlphaImage == null) {
        break missingId;
      }

      id = R.id.rvColor;
      RecyclerView rvColor = ViewBindings.findChildViewById(rootView, id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.sbTextAlpha;
      SeekBar sbTextAlpha = ViewBindings.findChildViewById(rootView, id);
      if (sbTextAlpha == null) {
        break missingId;
      }

      return new FragmentTextColorBinding((ConstraintLayout) rootView, ivAlphaImage, rvColor,
          sbTextAlpha);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
