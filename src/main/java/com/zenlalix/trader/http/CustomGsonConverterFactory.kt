/*
 * Supplies Retrofit with Gson-backed converters for both directions, all sharing the one Gson
 * passed to create, or a default Gson when none is given. Each call looks up a TypeAdapter for the
 * requested type and wraps it, with that Gson, in the matching converter.
 */
package com.zenlalix.trader.http

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type
import java.util.Objects

class CustomGsonConverterFactory private constructor(private val gson: Gson) :
    Converter.Factory() {
    init {
        Objects.requireNonNull(gson, "gson == null")
    }

    companion object {
        @JvmOverloads
        fun create(gson: Gson = Gson()): CustomGsonConverterFactory {
            return CustomGsonConverterFactory(gson)
        }
    }

    override fun responseBodyConverter(
        type: Type?,
        annotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): CustomGsonResponseBodyConverter<*> {
        // The non-null assertion throws on a null type, and this factory never declines a type, so
        // every body type is routed through these converters.
        val adapter = gson.getAdapter(TypeToken.get(type!!))
        return CustomGsonResponseBodyConverter(gson, adapter)
    }

    override fun requestBodyConverter(
        type: Type?,
        parameterAnnotations: Array<out Annotation>?,
        methodAnnotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): Converter<*, RequestBody> {
        val adapter = gson.getAdapter(TypeToken.get(type!!))
        return CustomGsonRequestBodyConverter(gson, adapter)
    }
}
