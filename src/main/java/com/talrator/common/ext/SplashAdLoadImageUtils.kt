package com.talrator.common.ext

/**
 * Set by the app when the splash-ad screen should show its loading picture (true from the
 * callback); unset, the screen stays plain.
 */
object SplashAdLoadImageUtils {
    var onLoadImage: (() -> Boolean)? = null
}
