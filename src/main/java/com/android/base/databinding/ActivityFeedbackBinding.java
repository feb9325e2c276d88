/*
 * Holds the inflated activity_feedback root with typed references to its three text inputs, the
 * picture list and its background frame, the title bar, the ad frame and the submit text. The
 * inflate overloads end in bind. bind looks up all eight children in a fixed order and fails on
 * the first one absent, so any instance it returns has every field set.
 */
package com.android.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.base.R;
import com.talrator.common.widget.TitleBarView;

/**
 * Binding for activity_feedback: the three fields, the picture grid, submit and the ad container.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * Private, and exposed through getRoot with the LinearLayout type that the cast in bind
   * guarantees.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtFeedbackConstract;

  @NonNull
  public final EditText edtFeedbackContent;

  @NonNull
  public final EditText edtFeedbackTitle;

  @NonNull
  public final FrameLayout layoutRcBg;

  @NonNull
  public final TitleBarView layoutTitle;

  @NonNull
  public final FrameLayout nativeAdView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvSubmitFeedback;

  /**
   * Private so only bind can build an instance, after every lookup has succeeded.
   */
  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull EditText edtFeedbackConstract, @NonNull EditText edtFeedbackContent, @NonNull EditText edtFeedbackTitle, @NonNull FrameLayout layoutRcBg, @NonNull TitleBarView layoutTitle, @NonNull FrameLayout nativeAdView, @NonNull RecyclerView rvList, @NonNull TextView tvSubmitFeedback) {
    this.rootView = rootView;
    this.edtFeedbackConstract = edtFeedbackConstract;
    this.edtFeedbackContent = edtFeedbackContent;
    this.edtFeedbackTitle = edtFeedbackTitle;
    this.layoutRcBg = layoutRcBg;
    this.layoutTitle = layoutTitle;
    this.nativeAdView = nativeAdView;
    this.rvList = rvList;
    this.tvSubmitFeedback = tvSubmitFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here even when the caller asked to attach, and the addView
    // below does the attaching. This way the result is always the layout's own root rather than
    // the parent.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before the lookup, so a break leaves id naming the view that failed.
    // Example: if edt_feedback_title is missing, the first two lookups succeed, id is then
    // R.id.edt_feedback_title, and the message names that view.
    missingId: {
      id = R.id.edt_feedback_constract;
      EditText edtFeedbackConstract = ViewBindings.findChildViewById(rootView, id);
      if (edtFeedbackConstract == null) {
        break missingId;
      }

      id = R.id.edt_feedback_content;
      EditText edtFeedbackContent = ViewBindings.findChildViewById(rootView, id);
      if (edtFeedbackContent == null) {
        break missingId;
      }

      id = R.id.edt_feedback_title;
      EditText edtFeedbackTitle = ViewBindings.findChildViewById(rootView, id);
      if (edtFeedbackTitle == null) {
        break missingId;
      }

      id = R.id.layout_rc_bg;
      FrameLayout layoutRcBg = ViewBindings.findChildViewById(rootView, id);
      if (layoutRcBg == null) {
        break missingId;
      }

      id = R.id.layout_title;
      TitleBarView layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.native_ad_view;
      FrameLayout nativeAdView = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdView == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_submit_feedback;
      TextView tvSubmitFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitFeedback == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ActivityFeedbackBinding((LinearLayout) rootView, edtFeedbackConstract, edtFeedbackContent, edtFeedbackTitle, layoutRcBg, layoutTitle, nativeAdView, rvList, tvSubmitFeedback);
    }
    // The local string shares the name missingId with the label, which Java allows because labels
    // have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
