/*
 * Declares the back end's Retrofit suspend endpoints for tourist login, logout, account deletion,
 * VIP state and products, ordering, image upload and feedback. Each returns the server's
 * BaseResponse wrapper around its model, and POST bodies are string-keyed maps turned into JSON by
 * the client's converter.
 */
package com.talrator.common.net

import com.calvafen.mogwlkj.network.response.BaseResponse
import com.talrator.common.model.OrderInfo
import com.talrator.common.model.UserInfo
import com.talrator.common.model.VipData
import com.talrator.common.model.VipInfo
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The back end's account, VIP and feedback calls; the user's token goes in the "token" header.
 */
interface CommonApi {

    @POST("api/user/touristLogin")
    suspend fun touristLogin(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<UserInfo>

    @POST("api/user/logout")
    suspend fun logout(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<Any>

    @POST("api/user/deleteAccount")
    suspend fun deleteAccount(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<Any>

    /**
     * Takes no user argument: the user is named only by the token header that
     * CommonRetrofitManager adds to each request.
     */
    @GET("api/user/vipInfo")
    suspend fun vipInfo(): BaseResponse<VipInfo>

    @GET("api/vip/products")
    suspend fun products(): BaseResponse<List<VipData>>

    @POST("api/vip/createOrder")
    suspend fun createOrder(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<OrderInfo>

    /** Answers the uploaded image's address. */
    @POST("api/feedback/upload")
    suspend fun uploadImage(@Query("name") name: String, @Body image: RequestBody): BaseResponse<String>

    /**
     * The map keys sent here are set by FeedBackVM.submit.
     */
    @POST("api/feedback/submit")
    suspend fun submitFeedback(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<Any>
}
