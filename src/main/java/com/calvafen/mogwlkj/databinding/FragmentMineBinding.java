/*
 * Binds fragment_mine, whose root is a ConstraintLayout, to ten required descendants: two
 * ConstraintLayout sections (clLogin, clVip), an image view, two LinearLayoutCompat rows, a
 * RecyclerView, a StatusBarView and three text views. The inflate overloads create the tree and
 * delegate to bind. bind resolves ids in field order and builds the binding only after every one
 * is found. The first absent id ends binding with a NullPointerException naming that resource, and
 * the private constructor just stores what bind found.
 */
package com.calvafen.mogwlkj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.StatusBarView;
import com.calvafen.mogwlkj.R;

public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLogin;

  @NonNull
  public final ConstraintLayout clVip;

  @NonNull
  public final AppCompatImageView ivAvatar;

  @NonNull
  public final LinearLayoutCompat llAccountBinding;

  @NonNull
  public final RecyclerView rvComFunc;

  @NonNull
  public final StatusBarView statusBar;

  /**
   * Despite its tv prefix, tvAccountID is bound as a LinearLayoutCompat. The layout's view with
   * this id must be that container type, or bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat tvAccountID;

  @NonNull
  public final AppCompatTextView tvNickname;

  @NonNull
  public final AppCompatTextView tvVipDesc;

  @NonNull
  public final AppCompatTextView tvVipText;

  /**
   * Private so an instance exists only after bind has found all ten views; nothing here
   * revalidates them.
   */
  private FragmentMineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLogin, @NonNull ConstraintLayout clVip,
      @NonNull AppCompatImageView ivAvatar, @NonNull LinearLayoutCompat llAccountBinding,
      @NonNull RecyclerView rvComFunc, @NonNull StatusBarView statusBar,
      @NonNull LinearLayoutCompat tvAccountID, @NonNull AppCompatTextView tvNickname,
      @NonNull AppCompatTextView tvVipDesc, @NonNull AppCompatTextView tvVipText) {
    this.rootView = rootView;
    this.clLogin = clLogin;
    this.clVip = clVip;
    this.ivAvatar = ivAvatar;
    this.llAccountBinding = llAccountBinding;
    this.rvComFunc = rvComFunc;
    this.statusBar = statusBar;
    this.tvAccountID = tvAccountID;
    this.tvNickname = tvNickname;
    this.tvVipDesc = tvVipDesc;
    this.tvVipText = tvVipText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root gets no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, because that would return the parent instead of this
    // layout's root. The addView below does the attaching when requested.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // attachToParent set to true requires a non-null parent; with the one-argument overload this
    // branch is never reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves id at the view that failed. For example, if statusBar and tvVipText are
    // both missing, statusBar is checked sixth and reported, and tvVipText, checked last, is never
    // reached.
    missingId: {
      id = R.id.clLogin;
      ConstraintLayout clLogin = ViewBindings.findChildViewById(rootView, id);
      if (clLogin == null) {
        break missingId;
      }

      id = R.id.clVip;
      ConstraintLayout clVip = ViewBindings.findChildViewById(rootView, id);
      if (clVip == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      AppCompatImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.llAccountBinding;
      LinearLayoutCompat llAccountBinding = ViewBindings.findChildViewById(rootView, id);
      if (llAccountBinding == null) {
        break missingId;
      }

      id = R.id.rvComFunc;
      RecyclerView rvComFunc = ViewBindings.findChildViewById(rootView, id);
      if (rvComFunc == null) {
        break missingId;
      }

      id = R.id.statusBar;
      StatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tvAccountID;
      LinearLayoutCompat tvAccountID = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountID == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      AppCompatTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvVipDesc;
      AppCompatTextView tvVipDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDesc == null) {
        break missingId;
      }

      id = R.id.tvVipText;
      AppCompatTextView tvVipText = ViewBindings.findChildViewById(rootView, id);
      if (tvVipText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new FragmentMineBinding((ConstraintLayout) rootView, clLogin, clVip, ivAvatar,
          llAccountBinding, rvComFunc, statusBar, tvAccountID, tvNickname, tvVipDesc, tvVipText);
    }
    // The failing id becomes a name such as com.calvafen.mogwlkj:id/clVip, so the exception
    // pinpoints which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
