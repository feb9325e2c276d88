package com.calvafen.mogwlkj.network.services

import com.calvafen.mogwlkj.network.response.BaseResponse
import com.calvafen.mogwlkj.network.response.ParseResponse
import com.talrator.common.net.CommonRetrofitManager
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The app's own back-end calls, on the same client as the common ones.
 */
object AppServices {
    val api: AppApi
        get() = CommonRetrofitManager.retrofit().create(AppApi::class.java)
}

interface AppApi {

    /** The media a share link's page offers. */
    @GET("api/parse/link")
    suspend fun linkParse(@Query("url") url: String): BaseResponse<ParseResponse>
}
