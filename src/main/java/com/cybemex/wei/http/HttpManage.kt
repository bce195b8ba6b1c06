/*
 * Builds the API client: an OkHttp client with connection retry and 120-second timeouts is wrapped
 * in Retrofit, with the base URL taken from the wei.base_url system property when it is set. Every
 * read of apiService and every call to getApiService builds a new client and Retrofit instance,
 * because nothing is cached.
 */
package com.cybemex.wei.http

import com.zenlalix.trader.http.CustomGsonConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object HttpManage {

    private fun provideOkhttpClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        // Level NONE keeps the interceptor in the chain but logs nothing.
        logging.level = HttpLoggingInterceptor.Level.NONE
        // Each timeout is 20 * 6, which is 120 seconds.
        return OkHttpClient.Builder()
            .addInterceptor(logging)
            .addNetworkInterceptor(RequestInterceptor())
            .retryOnConnectionFailure(true)
            .callTimeout(20 * 6, TimeUnit.SECONDS)
            .connectTimeout(20 * 6, TimeUnit.SECONDS)
            .connectTimeout(20 * 6, TimeUnit.SECONDS)
            .readTimeout(20 * 6, TimeUnit.SECONDS)
            .writeTimeout(20 * 6, TimeUnit.SECONDS)
            .build()
    }

    private fun provideRetrofit(): Retrofit {
        // Retrofit asks converter factories in the order they were added, so the custom Gson
        // factory gets the first chance at each type.
        return Retrofit.Builder()
            .addConverterFactory(CustomGsonConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(System.getProperty("wei.base_url") ?: "https://api.shop.example/api/user/")
            .client(provideOkhttpClient())
            .build()
    }

    fun getApiService(): ApiService = provideRetrofit().create(ApiService::class.java)

    /**
     * Gives the JVM getter a different name, because it would otherwise clash with the
     * getApiService() function.
     */
    @get:JvmName("apiServiceProperty")
    val apiService: ApiService get() = getApiService()
}
