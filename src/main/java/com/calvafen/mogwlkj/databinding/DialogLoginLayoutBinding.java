/*
 * Wraps the inflated dialog_login_layout tree, whose root is a LinearLayout, and exposes ten of
 * its descendant views as final fields so callers need no repeated id lookups. Both inflate
 * overloads inflate the layout and hand the root to bind. bind resolves every required id in a
 * fixed order and builds the instance only when all of them are found. A missing view ends binding
 * with a NullPointerException naming that resource, so dropping or renaming one of these ids in
 * the layout fails at bind time rather than when the field is first used.
 */
package com.calvafen.mogwlkj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvafen.mogwlkj.R;

public final class DialogLoginLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgCloseDialog;

  @NonNull
  public final ImageView imgPrivacy;

  @NonNull
  public final LinearLayout layoutBg;

  @NonNull
  public final LinearLayout layoutLoginBtn;

  @NonNull
  public final LinearLayout llLogin;

  @NonNull
  public final LinearLayout llLoginQq;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvQqLogin;

  @NonNull
  public final TextView tvTouristLogin;

  @NonNull
  public final TextView tvWechartLogin;

  /**
   * Private so instances come only from bind, which has already confirmed every argument was
   * found; the constructor itself checks nothing.
   */
  private DialogLoginLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgCloseDialog, @NonNull ImageView imgPrivacy,
      @NonNull LinearLayout layoutBg, @NonNull LinearLayout layoutLoginBtn,
      @NonNull LinearLayout llLogin, @NonNull LinearLayout llLoginQq, @NonNull TextView tvContent,
      @NonNull TextView tvQqLogin, @NonNull TextView tvTouristLogin,
      @NonNull TextView tvWechartLogin) {
    this.rootView = rootView;
    this.imgCloseDialog = imgCloseDialog;
    this.imgPrivacy = imgPrivacy;
    this.layoutBg = layoutBg;
    this.layoutLoginBtn = layoutLoginBtn;
    this.llLogin = llLogin;
    this.llLoginQq = llLoginQq;
    this.tvContent = tvContent;
    this.tvQqLogin = tvQqLogin;
    this.tvTouristLogin = tvTouristLogin;
    this.tvWechartLogin = tvWechartLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout params are not resolved against any container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent only supplies layout params, and bind
    // receives the inflated root itself; inflating with attach set to true would return the parent
    // instead.
    View root = inflater.inflate(R.layout.dialog_login_layout, parent, false);
    // When attachToParent is true the caller must supply a non-null parent, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks straight to the error code below, and id still holds the last id
    // tried. So the message names the first missing view in this order: if img_privacy and
    // tv_content are both absent, only img_privacy is reported.
    missingId: {
      id = R.id.img_close_dialog;
      ImageView imgCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (imgCloseDialog == null) {
        break missingId;
      }

      id = R.id.img_privacy;
      ImageView imgPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (imgPrivacy == null) {
        break missingId;
      }

      id = R.id.layout_bg;
      LinearLayout layoutBg = ViewBindings.findChildViewById(rootView, id);
      if (layoutBg == null) {
        break missingId;
      }

      id = R.id.layout_login_btn;
      LinearLayout layoutLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginBtn == null) {
        break missingId;
      }

      id = R.id.ll_login;
      LinearLayout llLogin = ViewBindings.findChildViewById(rootView, id);
      if (llLogin == null) {
        break missingId;
      }

      id = R.id.ll_login_qq;
      LinearLayout llLoginQq = ViewBindings.findChildViewById(rootView, id);
      if (llLoginQq == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_qq_login;
      TextView tvQqLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvQqLogin == null) {
        break missingId;
      }

      id = R.id.tv_tourist_login;
      TextView tvTouristLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvTouristLogin == null) {
        break missingId;
      }

      id = R.id.tv_wechart_login;
      TextView tvWechartLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvWechartLogin == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new DialogLoginLayoutBinding((LinearLayout) rootView, imgCloseDialog, imgPrivacy,
          layoutBg, layoutLoginBtn, llLogin, llLoginQq, tvContent, tvQqLogin, tvTouristLogin,
          tvWechartLogin);
    }
    // getResourceName gives the full package:type/entry form, for example
    // com.calvafen.mogwlkj:id/img_close_dialog, which becomes part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
