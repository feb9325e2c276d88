/*
 * Binds fragment_home, whose root is a NestedScrollView, to twenty required descendants: one
 * ConstraintLayout, eleven image views, six text views, one LinearLayout and a StatusBarView.
 * inflate builds the view tree and passes its root to bind. bind resolves each id in the order the
 * fields are declared and constructs the binding only once all twenty are present. Any absent id
 * raises a NullPointerException carrying that resource's name, so every view listed here must
 * exist beneath the root in the layout. The public fields are final and set once, by the private
 * constructor.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.StatusBarView;
import com.calvafen.mogwlkj.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView, so getRoot returns the scroll container; bind casts whatever view
   * it is given to this type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout clHeader;

  /**
   * Bottom image views exist only for suffixes 1 to 4, 9 and 10; there are no fields for 5 to 8.
   */
  @NonNull
  public final AppCompatImageView ivBottomFunc1;

  @NonNull
  public final AppCompatImageView ivBottomFunc10;

  @NonNull
  public final AppCompatImageView ivBottomFunc2;

  @NonNull
  public final AppCompatImageView ivBottomFunc3;

  @NonNull
  public final AppCompatImageView ivBottomFunc4;

  @NonNull
  public final AppCompatImageView ivBottomFunc9;

  /**
   * Despite the iv prefix, ivCenterFunc1 to ivCenterFunc4 are AppCompatTextView. The layout views
   * with these ids must be that type or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final AppCompatTextView ivCenterFunc1;

  @NonNull
  public final AppCompatTextView ivCenterFunc2;

  @NonNull
  public final AppCompatTextView ivCenterFunc3;

  @NonNull
  public final AppCompatTextView ivCenterFunc4;

  @NonNull
  public final AppCompatImageView ivHeaderImg;

  /**
   * Top image views start at suffix 2; no ivTopFunc1 is bound.
   */
  @NonNull
  public final AppCompatImageView ivTopFunc2;

  @NonNull
  public final AppCompatImageView ivTopFunc3;

  @NonNull
  public final AppCompatImageView ivTopFunc4;

  @NonNull
  public final AppCompatImageView ivVipEnter;

  @NonNull
  public final LinearLayout llHeaderText;

  /**
   * A StatusBarView from the common widget package, resolved by bind like every other required
   * view.
   */
  @NonNull
  public final StatusBarView statusBar;

  @NonNull
  public final AppCompatTextView tvTitle1;

  @NonNull
  public final AppCompatTextView tvTitle2;

  /**
   * Private so only bind, after finding all twenty views, can create an instance; it stores each
   * argument without checking it.
   */
  private FragmentHomeBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout clHeader, @NonNull AppCompatImageView ivBottomFunc1,
      @NonNull AppCompatImageView ivBottomFunc10, @NonNull AppCompatImageView ivBottomFunc2,
      @NonNull AppCompatImageView ivBottomFunc3, @NonNull AppCompatImageView ivBottomFunc4,
      @NonNull AppCompatImageView ivBottomFunc9, @NonNull AppCompatTextView ivCenterFunc1,
      @NonNull AppCompatTextView ivCenterFunc2, @NonNull AppCompatTextView ivCenterFunc3,
      @NonNull AppCompatTextView ivCenterFunc4, @NonNull AppCompatImageView ivHeaderImg,
      @NonNull AppCompatImageView ivTopFunc2, @NonNull AppCompatImageView ivTopFunc3,
      @NonNull AppCompatImageView ivTopFunc4, @NonNull AppCompatImageView ivVipEnter,
      @NonNull LinearLayout llHeaderText, @NonNull StatusBarView statusBar,
      @NonNull AppCompatTextView tvTitle1, @NonNull AppCompatTextView tvTitle2) {
    this.rootView = rootView;
    this.clHeader = clHeader;
    this.ivBottomFunc1 = ivBottomFunc1;
    this.ivBottomFunc10 = ivBottomFunc10;
    this.ivBottomFunc2 = ivBottomFunc2;
    this.ivBottomFunc3 = ivBottomFunc3;
    this.ivBottomFunc4 = ivBottomFunc4;
    this.ivBottomFunc9 = ivBottomFunc9;
    this.ivCenterFunc1 = ivCenterFunc1;
    this.ivCenterFunc2 = ivCenterFunc2;
    this.ivCenterFunc3 = ivCenterFunc3;
    this.ivCenterFunc4 = ivCenterFunc4;
    this.ivHeaderImg = ivHeaderImg;
    this.ivTopFunc2 = ivTopFunc2;
    this.ivTopFunc3 = ivTopFunc3;
    this.ivTopFunc4 = ivTopFunc4;
    this.ivVipEnter = ivVipEnter;
    this.llHeaderText = llHeaderText;
    this.statusBar = statusBar;
    this.tvTitle1 = tvTitle1;
    this.tvTitle2 = tvTitle2;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout params are not derived from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. With attach set to true it would return the parent
    // rather than this layout's root, and bind needs the root.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, which puts ivBottomFunc10 before ivBottomFunc2. If both are
    // missing, the break fires at ivBottomFunc10 and id still holds it, so only that view is named
    // in the error.
    missingId: {
      id = R.id.clHeader;
      ConstraintLayout clHeader = ViewBindings.findChildViewById(rootView, id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.ivBottomFunc1;
      AppCompatImageView ivBottomFunc1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomFunc1 == null) {
        break missingId;
      }

      id = R.id.ivBottomFunc10;
      AppCompatImageView ivBottomFunc10 = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomFunc10 == null) {
        break missingId;
      }

      id = R.id.ivBottomFunc2;
      AppCompatImageView ivBottomFunc2 = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomFunc2 == null) {
        break missingId;
      }

      id = R.id.ivBottomFunc3;
      AppCompatImageView ivBottomFunc3 = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomFunc3 == null) {
        break missingId;
      }

      id = R.id.ivBottomFunc4;
      AppCompatImageView ivBottomFunc4 = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomFunc4 == null) {
        break missingId;
      }

      id = R.id.ivBottomFunc9;
      AppCompatImageView ivBottomFunc9 = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomFunc9 == null) {
        break missingId;
      }

      id = R.id.ivCenterFunc1;
      AppCompatTextView ivCenterFunc1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCenterFunc1 == null) {
        break missingId;
      }

      id = R.id.ivCenterFunc2;
      AppCompatTextView ivCenterFunc2 = ViewBindings.findChildViewById(rootView, id);
      if (ivCenterFunc2 == null) {
        break missingId;
      }

      id = R.id.ivCenterFunc3;
      AppCompatTextView ivCenterFunc3 = ViewBindings.findChildViewById(rootView, id);
      if (ivCenterFunc3 == null) {
        break missingId;
      }

      id = R.id.ivCenterFunc4;
      AppCompatTextView ivCenterFunc4 = ViewBindings.findChildViewById(rootView, id);
      if (ivCenterFunc4 == null) {
        break missingId;
      }

      id = R.id.ivHeaderImg;
      AppCompatImageView ivHeaderImg = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderImg == null) {
        break missingId;
      }

      id = R.id.ivTopFunc2;
      AppCompatImageView ivTopFunc2 = ViewBindings.findChildViewById(rootView, id);
      if (ivTopFunc2 == null) {
        break missingId;
      }

      id = R.id.ivTopFunc3;
      AppCompatImageView ivTopFunc3 = ViewBindings.findChildViewById(rootView, id);
      if (ivTopFunc3 == null) {
        break missingId;
      }

      id = R.id.ivTopFunc4;
      AppCompatImageView ivTopFunc4 = ViewBindings.findChildViewById(rootView, id);
      if (ivTopFunc4 == null) {
        break missingId;
      }

      id = R.id.ivVipEnter;
      AppCompatImageView ivVipEnter = ViewBindings.findChildViewById(rootView, id);
      if (ivVipEnter == null) {
        break missingId;
      }

      id = R.id.llHeaderText;
      LinearLayout llHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (llHeaderText == null) {
        break missingId;
      }

      id = R.id.statusBar;
      StatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tvTitle1;
      AppCompatTextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tvTitle2;
      AppCompatTextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a NestedScrollView; for the
      // twenty children, finding them all is what guarantees no constructor argument is null.
      return new FragmentHomeBinding((NestedScrollView) rootView, clHeader, ivBottomFunc1,
          ivBottomFunc10, ivBottomFunc2, ivBottomFunc3, ivBottomFunc4, ivBottomFunc9, ivCenterFunc1,
          ivCenterFunc2, ivCenterFunc3, ivCenterFunc4, ivHeaderImg, ivTopFunc2, ivTopFunc3,
          ivTopFunc4, ivVipEnter, llHeaderText, statusBar, tvTitle1, tvTitle2);
    }
    // getResourceName turns the failing id into its package:type/entry form, such as
    // com.calvafen.mogwlkj:id/tvTitle1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
