/*
 * Binds the fragment_extract_image layout, whose root is a NestedScrollView, to four typed child
 * fields. Inflation goes through bind, which checks banner, titleBar, tvContentTitle and
 * tvSaveImage in that order. It returns a binding only when all four exist, and otherwise throws
 * with the name of the first one missing.
 */
package com.talrator.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.talrator.watermark.R;
import com.youth.banner.Banner;

/**
 * FragmentExtractImageBinding
 *
 * 功能说明：
 * - 文件用途：该文件属于自动生成的 ViewBinding 工具类，用于将布局资源中的 View 以强类型方式绑定到 Kotlin/Java 代码，简化视图访问。
 */
public final class FragmentExtractImageBinding implements ViewBinding {
  /**
   * The root is a NestedScrollView here, not a ConstraintLayout, and getRoot returns that type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final AppCompatTextView tvContentTitle;

  @NonNull
  public final AppCompatTextView tvSaveImage;

  private FragmentExtractImageBinding(@NonNull NestedScrollView rootView, @NonNull Banner banner,
      @NonNull TitleBarView titleBar, @NonNull AppCompatTextView tvContentTitle,
      @NonNull AppCompatTextView tvSaveImage) {
    this.rootView = rootView;
    this.banner = banner;
    this.titleBar = titleBar;
    this.tvContentTitle = tvContentTitle;
    this.tvSaveImage = tvSaveImage;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExtractImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExtractImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; the manual attach below needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_extract_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExtractImageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; its id is then reported.
    int id;
    missingId: {
      // id tracks the current lookup, so after a break it names the view that was not found. If
      // tvContentTitle is absent, banner and titleBar are found first and id equals
      // R.id.tvContentTitle at the break.
      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvContentTitle;
      AppCompatTextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTitle == null) {
        break missingId;
      }

      id = R.id.tvSaveImage;
      AppCompatTextView tvSaveImage = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveImage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a NestedScrollView.
      return new FragmentExtractImageBinding((NestedScrollView) rootView, banner, titleBar,
          tvContentTitle, tvSaveImage);
    }
    // Turns the failing id into its resource name for the exception message, so no partly bound
    // object ever reaches the caller.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
