/*
 * Holds the inflated activity_about root, a ConstraintLayout, with typed references to its title
 * bar and the text view for the version name. Both inflate overloads end in bind, which finds
 * layoutTitle and then tvAppVersionName and throws if either is absent.
 */
package com.calvafen.mogwlkj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.calvafen.mogwlkj.R;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Exposed through getRoot typed as ConstraintLayout, the type bind casts the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleBarView layoutTitle;

  @NonNull
  public final AppCompatTextView tvAppVersionName;

  private ActivityAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleBarView layoutTitle, @NonNull AppCompatTextView tvAppVersionName) {
    this.rootView = rootView;
    this.layoutTitle = layoutTitle;
    this.tvAppVersionName = tvAppVersionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in this call so the layout root is returned rather than parent. The addView
    // below attaches it when asked, and parent must then not be null.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out skips the return and reaches the throw with id still set to the failed lookup.
    // The label and the later string may share a name because labels have their own namespace.
    missingId: {
      id = R.id.layoutTitle;
      TitleBarView layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.tvAppVersionName;
      AppCompatTextView tvAppVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersionName == null) {
        break missingId;
      }

      return new ActivityAboutBinding((ConstraintLayout) rootView, layoutTitle, tvAppVersionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
