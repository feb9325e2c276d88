package com.talrator.common.enums

/**
 * What an ad reports to its caller. A rewarded ad gives REWARDED when watched through, CLOSE only
 * when closed without the reward.
 */
enum class AdShowStatusType {
    SHOW,
    LOAD_FAIL,
    CLOSE,
    REWARDED
}
