package com.talrator.common.util

/**
 * Install attribution: true for an organic (natural) install. It stays false unless set, so an install
 * counts as ad-attributed and rewards stay on the ad and free-use path.
 */
object SniperTargetAppUtils {

    @JvmField
    var isNature = false

    fun isNature() = isNature
}
