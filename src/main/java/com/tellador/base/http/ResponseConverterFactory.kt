/*
 * Retrofit's body converters built on one Gson instance: every reply, whatever its type, goes to
 * GsonResponseBodyConverter, and each request value is written by Gson's adapter for its declared
 * type into a UTF-8 JSON body.
 */
package com.tellador.base.http

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.OutputStreamWriter
import java.lang.reflect.Type

/**
 * Gson both ways: request bodies as JSON (RetrofitHelper then encrypts them), replies through
 * GsonResponseBodyConverter, which turns the error codes into exceptions.
 */
class ResponseConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        private val MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8")

        fun create(): ResponseConverterFactory = ResponseConverterFactory(Gson())
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // Never null, so Retrofit asks no converter factory added after this one for response
        // bodies.
        return GsonResponseBodyConverter<Any>(gson, type)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        // Looked up once, when Retrofit builds the converter for a method, not on each call.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<Any, RequestBody> { value ->
            val buffer = Buffer()
            val writer = gson.newJsonWriter(OutputStreamWriter(buffer.outputStream(), Charsets.UTF_8))
            @Suppress("UNCHECKED_CAST")
            (adapter as TypeAdapter<Any>).write(writer, value)
            // Closing flushes the characters still held by the OutputStreamWriter into the buffer;
            // reading before that could lose the end of the JSON.
            writer.close()
            RequestBody.create(MEDIA_TYPE, buffer.readByteString())
        }
    }
}
