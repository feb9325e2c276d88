/*
 * View binding for the activity_cutting_duration layout: it inflates or receives that view tree,
 * looks up each required child by id, and keeps them as final fields for the activity to use. Both
 * inflate overloads end in bind, which checks the views in a fixed order and stops at the first
 * one absent. A missing view raises a NullPointerException naming its resource, so a constructed
 * binding holds no null fields.
 */
package com.talrator.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.common.widget.TitleBarView;
import com.talrator.edit.R;
import com.talrator.edit.widget.RangeSelectorView;
import com.talrator.thirdlibs.player.CustomPlayerView;

public final class ActivityCuttingDurationBinding implements ViewBinding {
    public final FrameLayout flPlayerContainer;
    public final FrameLayout flTimeline;
    public final HorizontalScrollView hsvTimeline;
    /**
     * Despite its prefix this is a ConstraintLayout; every cast in bind must match the view type
     * declared in the layout XML, or binding throws ClassCastException.
     */
    public final ConstraintLayout llBottom;
    public final LinearLayout llTimeline;
    public final CustomPlayerView playerView;
    public final RangeSelectorView rangeSelector;
    /**
     * Kept private and exposed through getRoot, so callers pass it to setContentView rather than
     * replacing it.
     */
    private final ConstraintLayout rootView;
    public final TitleBarView titleBar;
    public final AppCompatTextView tvEndTime;
    public final AppCompatTextView tvStartTime;
    public final AppCompatTextView tvTips;
    public final AppCompatTextView tvVideoDuration;
    public final View vTimeIndicator;

    /**
     * Private so that bind is the only way to build an instance, which guarantees every argument
     * has already been null-checked.
     */
    private ActivityCuttingDurationBinding(ConstraintLayout rootView, FrameLayout flPlayerContainer, FrameLayout flTimeline, HorizontalScrollView hsvTimeline, ConstraintLayout llBottom, LinearLayout llTimeline, CustomPlayerView playerView, RangeSelectorView rangeSelector, TitleBarView titleBar, AppCompatTextView tvEndTime, AppCompatTextView tvStartTime, AppCompatTextView tvTips, AppCompatTextView tvVideoDuration, View vTimeIndicator) {
        this.rootView = rootView;
        this.flPlayerContainer = flPlayerContainer;
        this.flTimeline = flTimeline;
        this.hsvTimeline = hsvTimeline;
        this.llBottom = llBottom;
        this.llTimeline = llTimeline;
        this.playerView = playerView;
        this.rangeSelector = rangeSelector;
        this.titleBar = titleBar;
        this.tvEndTime = tvEndTime;
        this.tvStartTime = tvStartTime;
        this.tvTips = tvTips;
        this.tvVideoDuration = tvVideoDuration;
        this.vTimeIndicator = vTimeIndicator;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passes a null parent and false, so the root is not attached, and no parent supplies its
     * layout parameters during inflation.
     */
    public static ActivityCuttingDurationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCuttingDurationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches by itself; the parent is still passed so the root's layout
        // parameters are generated for it. If attachToParent is true, parent must be non-null,
        // because addView is then called on it.
        View root = inflater.inflate(R.layout.activity_cutting_duration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view tree that contains these ids, whether it was inflated here or set up
     * elsewhere.
     */
    public static ActivityCuttingDurationBinding bind(View rootView) {
        // id always holds the most recently looked-up resource, so when a check fails and control
        // drops out of the nesting it names exactly the view that was missing. If several views
        // are absent, only the first in this order is reported.
        int id = R.id.flPlayerContainer;
        // ViewBindings.findChildViewById searches the children of rootView, so the root view
        // itself is not matched by these ids.
        FrameLayout flPlayerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (flPlayerContainer != null) {
            id = R.id.flTimeline;
            FrameLayout flTimeline = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (flTimeline != null) {
                id = R.id.hsvTimeline;
                HorizontalScrollView hsvTimeline = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
                if (hsvTimeline != null) {
                    id = R.id.llBottom;
                    ConstraintLayout llBottom = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if (llBottom != null) {
                        id = R.id.llTimeline;
                        LinearLayout llTimeline = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (llTimeline != null) {
                            id = R.id.playerView;
                            CustomPlayerView playerView = (CustomPlayerView) ViewBindings.findChildViewById(rootView, id);
                            if (playerView != null) {
                                id = R.id.rangeSelector;
                                RangeSelectorView rangeSelector = (RangeSelectorView) ViewBindings.findChildViewById(rootView, id);
                                if (rangeSelector != null) {
                                    id = R.id.titleBar;
                                    TitleBarView titleBar = (TitleBarView) ViewBindings.findChildViewById(rootView, id);
                                    if (titleBar != null) {
                                        id = R.id.tvEndTime;
                                        AppCompatTextView tvEndTime = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (tvEndTime != null) {
                                            id = R.id.tvStartTime;
                                            AppCompatTextView tvStartTime = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (tvStartTime != null) {
                                                id = R.id.tvTips;
                                                AppCompatTextView tvTips = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvTips != null) {
                                                    id = R.id.tvVideoDuration;
                                                    AppCompatTextView tvVideoDuration = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (tvVideoDuration != null) {
                                                        id = R.id.vTimeIndicator;
                                                        // Kept as a plain View with no cast, so the layout
                                                        // may use any view class for this id.
                                                        View vTimeIndicator = ViewBindings.findChildViewById(rootView, id);
                                                        if (vTimeIndicator != null) {
                                                            // The root is cast to ConstraintLayout here, so a
                                                            // layout whose top-level view is another type fails
                                                            // with ClassCastException even when all children are
                                                            // found.
                                                            return new ActivityCuttingDurationBinding((ConstraintLayout) rootView, flPlayerContainer, flTimeline, hsvTimeline, llBottom, llTimeline, playerView, rangeSelector, titleBar, tvEndTime, tvStartTime, tvTips, tvVideoDuration, vTimeIndicator);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry form of the id, giving a readable
        // view name in the error instead of a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
