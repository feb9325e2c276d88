/*
 * Binds the tab_item_main layout, a LinearLayout tab holding an icon and a label. The inflate
 * overloads create the view without attaching it, add it to parent if asked, and pass it to bind.
 * bind finds ivIcon, then tvTab, and throws naming the first one that is missing; getRoot returns
 * the LinearLayout itself.
 */
package com.calvafen.mogwlkj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvafen.mogwlkj.R;

public final class TabItemMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AppCompatTextView tvTab;

  private TabItemMainBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivIcon,
      @NonNull AppCompatTextView tvTab) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvTab = tvTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabItemMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_item_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so after a break it still holds the ID that failed. When
    // both views are present the block returns, and the throw below is never reached.
    missingId: {
      id = R.id.ivIcon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvTab;
      AppCompatTextView tvTab = ViewBindings.findChildViewById(rootView, id);
      if (tvTab == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new TabItemMainBinding((LinearLayout) rootView, ivIcon, tvTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
