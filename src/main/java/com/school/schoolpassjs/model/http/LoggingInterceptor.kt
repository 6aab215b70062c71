/*
 * Logs each HTTP exchange through Logger: the request line, status, POST body, the response body
 * as JSON and the elapsed time. It reads the response body fully into a string, so it must hand
 * back a rebuilt response carrying that string, or later readers would find the body already
 * consumed. Responses without a body pass through unchanged.
 */
package com.school.schoolpassjs.model.http

import com.orhanobut.logger.Logger

import java.io.IOException
import java.nio.charset.Charset

import kotlin.text.Charsets

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer

class LoggingInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val method = request.method()
        val t1 = System.currentTimeMillis()
        // Elapsed time covers everything down the chain after this interceptor, including the
        // network call.
        val response = chain.proceed(chain.request())
        val t2 = System.currentTimeMillis()
        val took = t2 - t1
        val responseBody = response.body()
        if (responseBody != null) {
            val mediaType = responseBody.contentType()
            val content = response.body()!!.string()
            Logger.d("请求地址:  $request")
            Logger.d("请求状态:  " + response.code() + " : " + response.message())
            if ("POST" == method) {
                val sb = Buffer()
                try {
                    request.body()?.writeTo(sb)
                    var charset = Charset.forName("UTF-8")
                    val contentType = request.body()?.contentType()
                    if (contentType != null) {
                        // Falls back to UTF-8 when the content type names no charset, so the !!
                        // does not throw there.
                        charset = contentType.charset(Charsets.UTF_8)!!
                    }
                    val params = sb.readString(charset)
                    Logger.d("请求参数:  $params")
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            Logger.json(content)
            Logger.d("==================================请求耗时:  ${took}毫秒===================================")
            return response.newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build()
        } else {
            return response
        }
    }
}
