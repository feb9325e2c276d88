/*
 * Holds the view binding for layout_empty_file, whose root is its only view: a single
 * AppCompatTextView. Both inflate overloads build the view and hand it to bind. bind only casts
 * the root, so there is no child lookup and no missing-ID error path.
 */
package com.calvafen.mogwlkj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.calvafen.mogwlkj.R;

public final class LayoutEmptyFileBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private LayoutEmptyFileBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEmptyFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEmptyFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params while leaving
    // attachment to the addView below; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_empty_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEmptyFileBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutEmptyFileBinding((AppCompatTextView) rootView);
  }
}
