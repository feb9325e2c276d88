/*
 * Binds the text spacing layout: a ConstraintLayout root with a horizontal and a vertical image
 * view and a matching pair of SeekBars, each held in a final field. inflate builds the tree from
 * the layout resource and delegates to bind. bind looks up the four children in a fixed order,
 * stopping at the first one missing. It then either constructs the binding through the private
 * constructor or throws with that view's resource name. getRoot hands back the same
 * ConstraintLayout that bind received.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.watermark.R;

public final class FragmentTextSpacingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivHorSpacing;

  @NonNull
  public final AppCompatImageView ivVerSpacing;

  @NonNull
  public final SeekBar sbHorSpacing;

  @NonNull
  public final SeekBar sbVerSpacing;

  private FragmentTextSpacingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivHorSpacing, @NonNull AppCompatImageView ivVerSpacing,
      @NonNull SeekBar sbHorSpacing, @NonNull SeekBar sbVerSpacing) {
    this.rootView = rootView;
    this.ivHorSpacing = ivHorSpacing;
    this.ivVerSpacing = ivVerSpacing;
    this.sbHorSpacing = sbHorSpacing;
    this.sbVerSpacing = sbVerSpacing;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextSpacingBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling the three-argument form with no parent and no attaching, so the caller
    // must place the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextSpacingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching. When a parent is given it still supplies layout
    // parameters for the root, and the explicit addView below then attaches only if requested,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_text_spacing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextSpacingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups run horizontal image, vertical image, horizontal bar, vertical bar. If both
      // ivVerSpacing and sbVerSpacing are absent, id is left at ivVerSpacing and the message names
      // it.
      id = R.id.ivHorSpacing;
      AppCompatImageView ivHorSpacing = ViewBindings.findChildViewById(rootView, id);
      if (ivHorSpacing == null) {
        break missingId;
      }

      id = R.id.ivVerSpacing;
      AppCompatImageView ivVerSpacing = ViewBindings.findChildViewById(rootView, id);
      if (ivVerSpacing == null) {
        break missingId;
      }

      id = R.id.sbHorSpacing;
      SeekBar sbHorSpacing = ViewBindings.findChildViewById(rootView, id);
      if (sbHorSpacing == null) {
        break missingId;
      }

      id = R.id.sbVerSpacing;
      SeekBar sbVerSpacing = ViewBindings.findChildViewById(rootView, id);
      if (sbVerSpacing == null) {
        break missingId;
      }

      return new FragmentTextSpacingBinding((ConstraintLayout) rootView, ivHorSpacing, ivVerSpacing,
          sbHorSpacing, sbVerSpacing);
    }
    // The resource name of the id that triggered the break becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
