/*
 * Reads a response body once into a string and parses it as BaseResult to check isSuccess. On
 * success the same text is read again through the caller's TypeAdapter to build the target type.
 * Otherwise a CustomException carrying the result's code and message is thrown. The body is closed
 * on both paths.
 */
package com.zenlalix.trader.http

import com.cybemex.wei.base.BaseResult
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.Charset
import kotlin.text.Charsets

class CustomGsonResponseBodyConverter<T>(private val gson: Gson, private val adapter:TypeAdapter<T>):Converter<ResponseBody,T> {
    override fun convert(value: ResponseBody): T {
        val jsonStr = value.string()
        val result = gson.fromJson(jsonStr, BaseResult::class.java)
        if (result.isSuccess()) {
            val contentType: MediaType? = value.contentType()
            val charset: Charset = contentType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
            // The body stream was already consumed by string(), so the saved text is encoded again
            // using the declared charset, or UTF-8 when none is declared.
            val inputStream: InputStream = ByteArrayInputStream(jsonStr.toByteArray(charset = charset))
            val reader: Reader = InputStreamReader(inputStream, charset)
            val jsonReader = gson.newJsonReader(reader)
            try {
                return adapter.read(jsonReader);
            } finally {
                value.close()
            }
        } else {
            value.close()
            throw CustomException(result.code, result.message)
        }
    }
}
