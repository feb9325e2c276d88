/*
 * Binds the fragment_text_background layout to a ConstraintLayout root and three typed children:
 * an image view, a RecyclerView and a SeekBar. The inflate overloads call bind, which finds the
 * three ids in order and builds the binding only if all are present; otherwise it throws naming
 * the first missing one.
 */
package com.talrator.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.watermark.R;

/**
 * FragmentTextBackgroundBinding
 *
 * 功能说明：
 * - 文件用途：该文件属于自动生成的 ViewBinding 工具类，用于将布局资源中的 View 以强类型方式绑定到 Kotlin/Java 代码，简化视图访问。
 */
public final class FragmentTextBackgroundBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivAlphaImage;

  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final SeekBar sbBgAlpha;

  private FragmentTextBackgroundBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivAlphaImage, @NonNull RecyclerView rvColor,
      @NonNull SeekBar sbBgAlpha) {
    this.rootView = rootView;
    this.ivAlphaImage = ivAlphaImage;
    this.rvColor = rvColor;
    this.sbBgAlpha = sbBgAlpha;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout parameters here; when attachToParent is true the addView below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_text_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextBackgroundBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; its id is then reported.
    int id;
    missingId: {
      // id is updated ahead of each lookup, so a break keeps the failing id. If rvColor is absent,
      // ivAlphaImage has already been found, id equals R.id.rvColor, and sbBgAlpha is never
      // searched.
      id = R.id.ivAlphaImage;
      AppCompatImageView ivAlphaImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAlphaImage == null) {
        break missingId;
      }

      id = R.id.rvColor;
      RecyclerView rvColor = ViewBindings.findChildViewById(rootView, id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.sbBgAlpha;
      // The assignment casts the generic result to SeekBar, so a view of another class with this
      // id throws ClassCastException.
      SeekBar sbBgAlpha = ViewBindings.findChildViewById(rootView, id);
      if (sbBgAlpha == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentTextBackgroundBinding((ConstraintLayout) rootView, ivAlphaImage, rvColor,
          sbBgAlpha);
    }
    // The failing id is turned into its resource name so the exception points at the view in the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
