// Stand-in for the TopOn (AnyThink) ad SDK (not served here): the SDK's image view for native ad pictures; it loads the picture with Glide.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) {
        super(context);
    }

    public void setImage(String url) {
        Glide.with(getContext()).load(url).into(this);
    }
}
