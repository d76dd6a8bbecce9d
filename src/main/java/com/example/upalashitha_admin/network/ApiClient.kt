package com.example.upalashitha_admin.network

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * Retrofit requires a base URL ending in "/"; without it, building the client throws, and the
     * relative endpoint paths resolve under cards/. The system property "api.base.url" points
     * the app at another portal, such as the stand-in of stubs/.
     */
    private val BASE_URL = System.getProperty("api.base.url", "https://admin-portal.example/cards/")

    // Initialized lazily on first access
    val instance: ApiService by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()

        // Lenient parsing lets Gson accept slightly malformed JSON from the server instead of
        // failing the call.
        val gson: Gson = GsonBuilder()
            .setLenient()
            .create()

        val retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            // Retrofit picks the main thread only on Dalvik; callbacks touch views, so post them there.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()

        retrofit.create(ApiService::class.java)
    }
}
