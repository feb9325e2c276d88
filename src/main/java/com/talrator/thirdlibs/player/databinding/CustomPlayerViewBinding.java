/*
 * Wraps the inflated custom player layout and exposes its play button, media player view and
 * loading spinner as typed fields. Callers either inflate the layout through one of the two
 * inflate methods or pass an already inflated root to bind, and both paths end in bind. Bind
 * checks each required child and fails with the name of the first one it cannot find.
 */
package com.talrator.thirdlibs.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrator.thirdlibs.player.R;

public final class CustomPlayerViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton btnPlay;

    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final ProgressBar progressLoading;

    /**
     * Private, so bind is the only way to construct an instance and every field is non-null.
     */
    private CustomPlayerViewBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnPlay,
                                    @NonNull PlayerView playerView, @NonNull ProgressBar progressLoading) {
        this.rootView = rootView;
        this.btnPlay = btnPlay;
        this.playerView = playerView;
        this.progressLoading = progressLoading;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomPlayerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // The view is inflated unattached and then added explicitly, so parent must not be null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.custom_player_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomPlayerViewBinding bind(@NonNull View rootView) {
        // The id variable tracks the lookup in progress. For example, if the button is found but
        // the player view is not, id still holds player_view when the error is built.
        int id = R.id.btn_play;
        ImageButton btnPlay = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (btnPlay != null) {
            id = R.id.player_view;
            PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
            if (playerView != null) {
                id = R.id.progress_loading;
                ProgressBar progressLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                if (progressLoading != null) {
                    // The root is cast to FrameLayout, so bind requires a root of that type.
                    return new CustomPlayerViewBinding((FrameLayout) rootView, btnPlay, playerView, progressLoading);
                }
            }
        }
        // The failing id is converted to its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
