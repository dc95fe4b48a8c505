/*
 * Builds the single Retrofit client behind every RetrofitService call. Its OkHttp client logs each
 * exchange and swaps each request body for an AES-encrypted JSON wrapper carrying the stored
 * token.
 */
package com.tellador.shaomanproxy.http

import android.util.Log
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import com.tellador.shaomanproxy.common.AppManager
import com.tellador.base.utils.SPUtil
import tellador.smpApi.util.AESUtil

object RetrofitHelper {
    /**
     * Built once when RetrofitHelper is first used; the base URL comes from a system property,
     * with the built-in address as the fallback.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("tellador.smpApi.url", "https://backend.example/smpApi/mobapi/"))
            .client(okHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()

    fun getServer(): RetrofitService {
        return retrofit.create(RetrofitService::class.java)
    }

    private fun okHttpClient(): OkHttpClient {
        val level: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BASIC
        val logInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String?) {
                Log.d("retrofit", "OkHttp====Message:$message")
            }
        })
        logInterceptor.level = level
        // Encrypts the request body and adds the auth token header
        val headInterceptor: Interceptor = Interceptor { chain ->
            val request = chain.request()
            val buffer = Buffer()
            // Needs a request body; every RetrofitService method is a POST with a @Body, so one is
            // present.
            request.body()!!.writeTo(buffer)
            // A JSON body such as {"a":"1"} is sent as {"data":"<AESUtil.encrypt of that text>"},
            // marked text/plain.
            val body = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), "{\"data\":\"${AESUtil.encrypt(buffer.readUtf8())}\"}")

            chain.proceed(request.newBuilder()
                    .header("Content-Type", body.contentType().toString())
                    .header("Content-Length", body.contentLength().toString())
                    .header("oAuth", SPUtil.get("sp_token_key"))
                    .method(request.method(), body)
                    .build())
        }
        val builder = OkHttpClient.Builder()
        // The logger is an application interceptor, so it runs before this network interceptor and
        // sees the body before encryption.
        builder.addInterceptor(logInterceptor).addNetworkInterceptor(headInterceptor).build()
        return builder.build()
    }
}
