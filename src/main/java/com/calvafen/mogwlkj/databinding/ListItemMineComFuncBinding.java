/*
 * Binds the list_item_mine_com_func layout, a LinearLayout row with a bottom divider view, an
 * icon, a content container and a name label, each exposed as a non-null public field. Both
 * inflate overloads end in bind. bind looks each child up by ID in a fixed order and builds the
 * binding only after every lookup succeeds, so no instance exists with a missing view.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvafen.mogwlkj.R;

public final class ListItemMineComFuncBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final LinearLayoutCompat llContent;

  @NonNull
  public final AppCompatTextView tvName;

  private ListItemMineComFuncBinding(@NonNull LinearLayout rootView, @NonNull View bottomLine,
      @NonNull AppCompatImageView ivIcon, @NonNull LinearLayoutCompat llContent,
      @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.ivIcon = ivIcon;
    this.llContent = llContent;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMineComFuncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMineComFuncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_mine_com_func, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMineComFuncBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block sends every failed lookup to one shared error path. id holds the last ID
    // tried, so the message names the first missing view. Example: if ivIcon is absent, id is
    // R.id.ivIcon when the break fires, and the exception names that resource.
    missingId: {
      id = R.id.bottomLine;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayoutCompat llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tvName;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast needs the layout's root to be a
      // LinearLayout; otherwise it throws ClassCastException.
      return new ListItemMineComFuncBinding((LinearLayout) rootView, bottomLine, ivIcon, llContent,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
