/*
 * Generic envelope holding a nullable code, message and typed payload, all defaulting to null.
 */
package com.calvafen.mogwlkj.network.response

data class BaseResponse<T>(
    var code: Int ?= null,
    var msg: String ?= null,
    var data: T ?= null
)
