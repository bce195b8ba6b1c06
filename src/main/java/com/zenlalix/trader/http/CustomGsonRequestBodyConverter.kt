/*
 * Turns a Retrofit request object into a JSON body through the given Gson TypeAdapter.
 */
package com.zenlalix.trader.http

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter

class CustomGsonRequestBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) :
    Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody {
        // The whole value is serialized to a string first, then sent with a UTF-8 JSON content
        // type.
        return adapter.toJson(value).toRequestBody("application/json; charset=UTF-8".toMediaType())
    }
}
