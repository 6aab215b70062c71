/*
 * Builds a Retrofit Apis proxy on OkHttp with Gson conversion, RxJava2 adapters and 15-second
 * connect, 20-second read and write timeouts. As a plain class, each instance keeps its own apis,
 * which stays unassigned and throws on access until init is called on that instance.
 */
package com.school.schoolpassjs.model.http

import android.content.Context

import com.google.gson.GsonBuilder
import com.school.schoolpassjs.util.SpUtil
import com.tencent.mm.opensdk.utils.Log

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient3 {

    lateinit var apis: Apis

    fun init(context: Context): Apis {
        val builder = OkHttpClient.Builder()

        val loggingInterceptor =
            HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
                (Log.d("JXT", message))
            })
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val loggingInterceptors = LoggingInterceptor()

        // Read once per init; the interceptor below keeps this value for the client's lifetime,
        // and the default "1" goes out when no token is stored.
        var token = SpUtil.upSp(context, Contans.SCHOOL_PASS_LOGIN).getString("token_id", "1")!!

        // The logger is added first, so it runs before the header interceptor and its logged
        // request lacks the added headers.
        builder.addInterceptor(loggingInterceptors)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .dns(ApiDns())
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request().newBuilder()
                        .addHeader("AUTHORIZATIONS", token)
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .build()
                    return chain.proceed(request)
                }

            })

        val retrofit = Retrofit.Builder()
            .baseUrl(Contans.SERVER_ADDRESS)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .client(builder.build())
            .build()
        apis = retrofit.create(Apis::class.java)

        return apis
    }

}
