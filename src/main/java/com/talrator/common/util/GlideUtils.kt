package com.talrator.common.util

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.talrator.common.ext.dp2px

class GlideUtils private constructor() {

    /**
     * [url] may be a file path, a content URI or a web address; [isRound] gives rounded corners.
     */
    fun loadImage(url: String?, imageView: ImageView, isRound: Boolean) {
        if (isRound) imageView.loadRoundImage(url) else imageView.loadImage(url)
    }

    companion object {
        private val shared by lazy { GlideUtils() }

        @JvmStatic
        fun getInstance() = shared
    }
}

fun ImageView.loadImage(url: String?) {
    Glide.with(this).load(url).into(this)
}

/**
 * Cropped to fill, with 8 dp corners; a video gives one of its frames.
 */
fun ImageView.loadRoundImage(url: String?) {
    Glide.with(this).load(url).transform(CenterCrop(), RoundedCorners(8.dp2px)).into(this)
}

/**
 * [src] is a drawable resource id or an image address.
 */
fun ImageView.loadCircleImage(src: Any?) {
    Glide.with(this).load(src).transform(CircleCrop()).into(this)
}

fun ImageView.loadGif(@DrawableRes res: Int) {
    Glide.with(this).asGif().load(res).into(this)
}
