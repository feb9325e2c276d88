/*
 * Binds the speed_select_view layout by inflating its views directly into a required parent and
 * then binding against that parent. The parent itself becomes the root. bind finds the seek bar
 * and the two text views by id in order and throws a NullPointerException that names the first
 * missing one.
 */
package com.talrator.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.edit.R;

public final class SpeedSelectViewBinding implements ViewBinding {
  /**
   * Holds whatever view bind received. After inflate, this is the caller's parent, not a view
   * created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final SeekBar sbSpeed;

  @NonNull
  public final AppCompatTextView tvSpeedMax;

  @NonNull
  public final AppCompatTextView tvSpeedMin;

  private SpeedSelectViewBinding(@NonNull View rootView, @NonNull SeekBar sbSpeed,
      @NonNull AppCompatTextView tvSpeedMax, @NonNull AppCompatTextView tvSpeedMin) {
    this.rootView = rootView;
    this.sbSpeed = sbSpeed;
    this.tvSpeedMax = tvSpeedMax;
    this.tvSpeedMin = tvSpeedMin;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeedSelectViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so a null parent is rejected here with a
    // NullPointerException whose message is "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the inflated content to parent immediately, so there is
    // no attachToParent flag.
    inflater.inflate(R.layout.speed_select_view, parent);
    // Binds against parent because the layout's views now sit under it. getRoot() therefore
    // returns parent.
    return bind(parent);
  }

  @NonNull
  public static SpeedSelectViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each missing view exits this block to the error path, with id naming the lookup that failed.
    missingId: {
      id = R.id.sbSpeed;
      SeekBar sbSpeed = ViewBindings.findChildViewById(rootView, id);
      if (sbSpeed == null) {
        break missingId;
      }

      id = R.id.tvSpeedMax;
      AppCompatTextView tvSpeedMax = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedMax == null) {
        break missingId;
      }

      id = R.id.tvSpeedMin;
      AppCompatTextView tvSpeedMin = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedMin == null) {
        break missingId;
      }

      // No cast is needed here, since the root is typed as a plain View.
      return new SpeedSelectViewBinding(rootView, sbSpeed, tvSpeedMax, tvSpeedMin);
    }
    // For example, if only tvSpeedMin is absent, both earlier lookups pass and the message gives
    // tvSpeedMin's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
