/*
 * Builds the Apis service for requests made without a session. Each init() call makes a fresh
 * OkHttpClient with a LoggingInterceptor, a 15-second connect and 20-second read timeout and the
 * ApiDns resolver. It then builds a Retrofit on Contans.SERVER_ADDRESS, whose Gson converter
 * parses bodies and whose RxJava2 adapter lets Apis methods return Rx types.
 */
package com.school.schoolpassjs.model.http

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The client for the calls made before a session exists (SMS code, login, register): the same as
 * RetrofitClient2 without the AUTHORIZATIONS token.
 */
object RetrofitClient {

    fun init(): Apis {
        val client = OkHttpClient.Builder()
            .addInterceptor(LoggingInterceptor())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .dns(ApiDns())
            .build()
        return Retrofit.Builder()
            .baseUrl(Contans.SERVER_ADDRESS)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .client(client)
            .build()
            .create(Apis::class.java)
    }
}
