package com.talrator.common.util

/**
 * The app's settings: the back end's address, and the web documents, served by the back end unless a channel
 * sets its own.
 */
object AppConfig {

    var BASE_URL = "http://127.0.0.1:8765/"

    var channel = ""

    var COMPANY_NAME = ""

    var URL_PRIVACY = ""
        get() = field.ifEmpty { BASE_URL + "prod-api/privacy/index/2775" }

    var URL_USER_AGREEMENT = ""
        get() = field.ifEmpty { BASE_URL + "prod-api/privacy/index/2774" }

    var URL_VIP_SERVICE = ""
        get() = field.ifEmpty { BASE_URL + "prod-api/privacy/index/2776" }

    var URL_KEFU = ""
        get() = field.ifEmpty { BASE_URL + "prod-api/kefu/index" }

    var WECHAT_APP_ID = ""
}
