/*
 * Binds the text shadow layout: a ConstraintLayout root with an image view, a color RecyclerView
 * and a radius SeekBar, held as final fields. inflate builds the tree from the layout resource and
 * delegates to bind. bind resolves the three children by id in a fixed order, then either
 * constructs the binding or throws a NullPointerException carrying the name of the missing id.
 * Callers reach the views through the public fields and the whole tree through getRoot.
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

public final class FragmentTextShadowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivAlphaImage;

  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final SeekBar sbShadowRadius;

  private FragmentTextShadowBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivAlphaImage, @NonNull RecyclerView rvColor,
      @NonNull SeekBar sbShadowRadius) {
    this.rootView = rootView;
    this.ivAlphaImage = ivAlphaImage;
    this.rvColor = rvColor;
    this.sbShadowRadius = sbShadowRadius;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextShadowBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the returned root has no container until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes false here whatever the caller asked for. The parent, when present, still
    // provides layout parameters, and attaching happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_text_shadow, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and it needs parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextShadowBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Each lookup searches below rootView for the id. A null result breaks out with id already
      // set to that view's id, so the error names the exact missing view.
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

      id = R.id.sbShadowRadius;
      SeekBar sbShadowRadius = ViewBindings.findChildViewById(rootView, id);
      if (sbShadowRadius == null) {
        break missingId;
      }

      return new FragmentTextShadowBinding((ConstraintLayout) rootView, ivAlphaImage, rvColor,
          sbShadowRadius);
    }
    // The message has the form of the fixed prefix followed by the id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
