/*
 * Wraps the list_item_modify_md5 layout in an object that holds its root LinearLayoutCompat and
 * two text views, tvMD5 and tvType. The inflate overloads build the tree, optionally attach it to
 * a parent, and delegate to bind. bind finds both text views by id and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.talrator.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.edit.R;

public final class ListItemModifyMd5Binding implements ViewBinding {
  /**
   * Its type is set by the cast in bind; a different top element makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView tvMD5;

  @NonNull
  public final AppCompatTextView tvType;

  private ListItemModifyMd5Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView tvMD5, @NonNull AppCompatTextView tvType) {
    this.rootView = rootView;
    this.tvMD5 = tvMD5;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemModifyMd5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemModifyMd5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only shapes the layout params. A true attachToParent with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.list_item_modify_md5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemModifyMd5Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets each lookup exit to a single shared error path. id records the last
    // view attempted.
    missingId: {
      id = R.id.tvMD5;
      AppCompatTextView tvMD5 = ViewBindings.findChildViewById(rootView, id);
      if (tvMD5 == null) {
        break missingId;
      }

      // Looked up only after tvMD5 has been found, so a layout missing both views reports tvMD5.
      id = R.id.tvType;
      AppCompatTextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // Only reached when both text views exist; the root is cast before the object is built.
      return new ListItemModifyMd5Binding((LinearLayoutCompat) rootView, tvMD5, tvType);
    }
    // Resolves the failing id to its name, such as the name of R.id.tvType when only that view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
