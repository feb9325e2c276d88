/*
 * Builds and caches the Retrofit instance and its CommonApi proxy for the current
 * AppConfig.BASE_URL, and rebuilds both when that address changes. Every request carries the
 * stored token header.
 */
package com.talrator.common.net

import com.talrator.common.util.AppConfig
import com.talrator.common.util.UserUtil
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The back-end client at AppConfig.BASE_URL (built again when that setting changes).
 */
object CommonRetrofitManager {

    /**
     * One client is shared by every rebuilt Retrofit; the interceptor reads the token on each
     * request, so a login or logout applies without a rebuild.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("token", UserUtil.getToken()).build())
            }
            .build()
    }

    private var retrofit: Retrofit? = null

    private var api: CommonApi? = null

    /**
     * The cached instance is reused only while its base URL equals the setting; a new one also
     * clears api.
     */
    @Synchronized
    fun retrofit(): Retrofit = retrofit?.takeIf { it.baseUrl().toString() == AppConfig.BASE_URL }
        ?: Retrofit.Builder()
            .baseUrl(AppConfig.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also {
                retrofit = it
                api = null
            }

    val commonApi: CommonApi
        /**
         * Calling retrofit() first lets a changed address clear api before the cached proxy is
         * reused.
         */
        @Synchronized get() = retrofit().let { api ?: it.create(CommonApi::class.java).also { created -> api = created } }
}
