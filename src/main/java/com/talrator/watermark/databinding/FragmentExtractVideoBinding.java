/*
 * Binds the fragment_extract_video layout to a NestedScrollView root and eight typed children,
 * including a ViewPager2 and five text views. Both inflate overloads end in bind, which looks up
 * the eight ids in a fixed order. It either returns a fully populated binding or throws at the
 * first id it cannot find, naming it. Callers can therefore use every public field without null
 * checks once they hold a binding.
 */
package com.talrator.watermark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.talrator.common.widget.TitleBarView;
import com.talrator.watermark.R;

/**
 * FragmentExtractVideoBinding
 *
 * 功能说明：
 * - 文件用途：该文件属于自动生成的 ViewBinding 工具类，用于将布局资源中的 View 以强类型方式绑定到 Kotlin/Java 代码，简化视图访问。
 */
public final class FragmentExtractVideoBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as NestedScrollView to match the layout root.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final FrameLayout flVideoPager;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final AppCompatTextView tvContentTitle;

  @NonNull
  public final AppCompatTextView tvCopyTitle;

  @NonNull
  public final AppCompatTextView tvSaveCover;

  @NonNull
  public final AppCompatTextView tvSaveVideo;

  @NonNull
  public final AppCompatTextView tvVideoIndex;

  @NonNull
  public final ViewPager2 vpVideo;

  private FragmentExtractVideoBinding(@NonNull NestedScrollView rootView,
      @NonNull FrameLayout flVideoPager, @NonNull TitleBarView titleBar,
      @NonNull AppCompatTextView tvContentTitle, @NonNull AppCompatTextView tvCopyTitle,
      @NonNull AppCompatTextView tvSaveCover, @NonNull AppCompatTextView tvSaveVideo,
      @NonNull AppCompatTextView tvVideoIndex, @NonNull ViewPager2 vpVideo) {
    this.rootView = rootView;
    this.flVideoPager = flVideoPager;
    this.titleBar = titleBar;
    this.tvContentTitle = tvContentTitle;
    this.tvCopyTitle = tvCopyTitle;
    this.tvSaveCover = tvSaveCover;
    this.tvSaveVideo = tvSaveVideo;
    this.tvVideoIndex = tvVideoIndex;
    this.vpVideo = vpVideo;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExtractVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so nothing is attached and the root's layout parameters are not
    // resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExtractVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by hand below, so passing attachToParent
    // true together with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_extract_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExtractVideoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; its id is then reported.
    int id;
    missingId: {
      // Before each lookup id is overwritten, so a break leaves the failing id. For example, if
      // tvSaveVideo is missing, five lookups succeed, id equals R.id.tvSaveVideo at the break, and
      // tvVideoIndex and vpVideo are never searched.
      id = R.id.flVideoPager;
      // The generic return is cast to the declared type on assignment, so a view of a different
      // class under this id throws ClassCastException.
      FrameLayout flVideoPager = ViewBindings.findChildViewById(rootView, id);
      if (flVideoPager == null) {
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

      id = R.id.tvCopyTitle;
      AppCompatTextView tvCopyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyTitle == null) {
        break missingId;
      }

      id = R.id.tvSaveCover;
      AppCompatTextView tvSaveCover = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveCover == null) {
        break missingId;
      }

      id = R.id.tvSaveVideo;
      AppCompatTextView tvSaveVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveVideo == null) {
        break missingId;
      }

      id = R.id.tvVideoIndex;
      AppCompatTextView tvVideoIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoIndex == null) {
        break missingId;
      }

      id = R.id.vpVideo;
      ViewPager2 vpVideo = ViewBindings.findChildViewById(rootView, id);
      if (vpVideo == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // NestedScrollView.
      return new FragmentExtractVideoBinding((NestedScrollView) rootView, flVideoPager, titleBar,
          tvContentTitle, tvCopyTitle, tvSaveCover, tvSaveVideo, tvVideoIndex, vpVideo);
    }
    // The failing numeric id is resolved to its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
