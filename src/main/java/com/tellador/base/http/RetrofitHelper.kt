/*
 * Builds one Retrofit instance when the object is first used and hands out RetrofitService proxies
 * from it. Every call goes through an OkHttp client whose logger runs first and whose network
 * interceptor swaps the request body for a JSON wrapper around AESUtil.encrypt output and adds an
 * oAuth header read through SPUtil. Responses are mapped by ResponseConverterFactory and exposed
 * as RxJava2 Observables.
 */
package com.tellador.base.http

import android.util.Log
import com.tellador.base.utils.AESUtil
import com.tellador.base.utils.SPUtil
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

object RetrofitHelper {
    private const val URL_PUBLIC = "https://api.example/app/mobapi/"
    private const val URL_LOCAL = "http://192.168.1.109:8843/mobapi/"
    private const val URL_TEST = "http://203.0.113.10:8843/mobapi/"

    /**
     * Retrofit.create returns a new proxy on each call, and all of them share the one client.
     */
    fun getServer(): RetrofitService {
        return retrofit.create(RetrofitService::class.java)
    }

    private val retrofit = Retrofit.Builder().run {
            // The system property "tellador.api.url" points the app at another server (the stand-in)
            baseUrl(System.getProperty("tellador.api.url", URL_PUBLIC))
            client(okHttpClient())
            addConverterFactory(ResponseConverterFactory.create())
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }.build()

    private fun okHttpClient(): OkHttpClient {
        val logInterceptorLevel = HttpLoggingInterceptor.Level.BASIC
        // 日志拦截器
        val logInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> Log.d("retrofit", "OkHttp====Message:$message") })
            .apply {
            level = logInterceptorLevel
        }

        //自定义拦截器
        val headInterceptor = Interceptor {
            val request = it.request()
            val buffer = Buffer()
            // Every RetrofitService method posts a @Body map, so those requests reach this point
            // with a body.
            request.body()!!.writeTo(buffer)
            val data = buffer.readUtf8()
            val body = RequestBody.create(
                MediaType.parse("text/plain; charset=utf-8"),
                "{\"content\":\"" + AESUtil.encrypt(data) + "\"}"
            )
            it.proceed(
                request.newBuilder()
                    .header("Content-Type", body.contentType().toString())
                    .header("Content-Length", body.contentLength().toString())
                    .header("oAuth", SPUtil.get("sp_token_key"))
                    .method(request.method(), body)
                    .build()
            )
        }
        return OkHttpClient.Builder().apply {
            addInterceptor(logInterceptor)
            // As a network interceptor it runs after the logger, so BASIC logging reports the
            // request before its body is wrapped.
            addNetworkInterceptor(headInterceptor)
            connectTimeout(30, TimeUnit.SECONDS)
        }.build()
    }
}
