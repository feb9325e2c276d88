package com.talrator.common.util

/**
 * Stand-in until the account part's UserUtil joins (it replaces this file): no one is VIP, so
 * every VIP check stays in force.
 */
object UserUtil {
    fun isVip(): Boolean = false
}
