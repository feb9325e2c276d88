package com.talrator.common.util

/**
 * Install attribution: true for an organic (natural) install. No attribution SDK runs here, so an
 * install counts as ad-attributed and rewards stay on the ad and free-use path.
 */
object SniperTargetAppUtils {

    @JvmField
    var isNature = false

    fun isNature() = isNature
}
