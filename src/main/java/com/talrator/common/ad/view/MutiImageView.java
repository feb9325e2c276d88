/*
 * Shows a horizontal row of remote ad images, one padded ATNativeImageView per address.
 * setImageList rebuilds the row and gives each image equal weight and a height equal to the screen
 * width over the image count, scaled by an aspect ratio.
 */
package com.talrator.common.ad.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.anythink.nativead.api.ATNativeImageView;
import com.talrator.common.ad.util.SelfRenderViewUtil;

import java.util.List;

public class MutiImageView extends LinearLayout {
    int padding;

    public MutiImageView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        padding = SelfRenderViewUtil.dip2px(context, 5);
    }

    public void setImageList(List<String> imgAddressList,int imgWidth,int imgHeight) {
        // Clearing first makes repeated calls replace the row instead of appending to it; an empty
        // list adds nothing and never reaches the division by the image count.
        removeAllViews();
        for (String url : imgAddressList) {
            int screenW = getResources().getDisplayMetrics().widthPixels;
            ATNativeImageView imageView = new ATNativeImageView(getContext());
            imageView.setImage(url);
            imageView.setPadding(padding, padding, padding, padding);
            int sizeImg = imgAddressList.size();
            // Height defaults to a 1024x600 ratio; the given image size is used when known.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, screenW * 600 / sizeImg / 1024);

            if (imgWidth > 0 && imgHeight > 0) {
                // Example: screen width 1080 and two 1200x800 images gives 1080*800/2/1200 = 360
                // px.
                params.height = screenW * imgHeight / sizeImg / imgWidth;
            }
            params.weight = 1;
            addView(imageView, params);
        }
    }
}
