/*
 * Binds the text stroke layout, a ConstraintLayout root with a color RecyclerView, a width SeekBar
 * and a text view, to final fields. inflate creates the tree from the layout resource and passes
 * it to bind. bind checks the three children in order and constructs the binding only when all of
 * them are found. Otherwise it throws a NullPointerException naming the first missing id. The
 * private constructor keeps bind as the only entry point.
 */
package com.talrator.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.watermark.R;

public final class FragmentTextStrokeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final SeekBar sbStrokeWidth;

  @NonNull
  public final AppCompatTextView tvBold;

  private FragmentTextStrokeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvColor, @NonNull SeekBar sbStrokeWidth,
      @NonNull AppCompatTextView tvBold) {
    this.rootView = rootView;
    this.rvColor = rvColor;
    this.sbStrokeWidth = sbStrokeWidth;
    this.tvBold = tvBold;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextStrokeBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a container, so it has no resolved layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextStrokeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater. The parent, when present, only
    // decides the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_text_stroke, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextStrokeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // rvColor is looked up first, so if it is absent the search stops and the later views are
      // never checked. id holds the value the message will report.
      id = R.id.rvColor;
      RecyclerView rvColor = ViewBindings.findChildViewById(rootView, id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.sbStrokeWidth;
      SeekBar sbStrokeWidth = ViewBindings.findChildViewById(rootView, id);
      if (sbStrokeWidth == null) {
        break missingId;
      }

      id = R.id.tvBold;
      AppCompatTextView tvBold = ViewBindings.findChildViewById(rootView, id);
      if (tvBold == null) {
        break missingId;
      }

      return new FragmentTextStrokeBinding((ConstraintLayout) rootView, rvColor, sbStrokeWidth,
          tvBold);
    }
    // Converts the leftover id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
