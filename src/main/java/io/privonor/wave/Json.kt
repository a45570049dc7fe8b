package io.privonor.wave

import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

typealias Moshi = com.squareup.moshi.Moshi
typealias JsonAdapter<T> = com.squareup.moshi.JsonAdapter<T>
typealias JsonWriter = com.squareup.moshi.JsonWriter
typealias Json = com.squareup.moshi.Json
typealias JsonName = com.squareup.moshi.Json
typealias JsonClass = com.squareup.moshi.JsonClass

/** Moshi's [Types], under the name the adapters import it by. */
object JsonTypes {
    fun newParameterizedType(rawType: Type, vararg typeArguments: Type): ParameterizedType =
        Types.newParameterizedType(rawType, *typeArguments)
}

/** Moshi's generated-adapter helpers, under the name the adapters import them by. */
object JsonUtil {
    @JvmField
    val DEFAULT_CONSTRUCTOR_MARKER = Util.DEFAULT_CONSTRUCTOR_MARKER

    fun unexpectedNull(propertyName: String, jsonName: String, reader: com.squareup.moshi.JsonReader) =
        Util.unexpectedNull(propertyName, jsonName, reader)

    fun missingProperty(propertyName: String, jsonName: String, reader: com.squareup.moshi.JsonReader) =
        Util.missingProperty(propertyName, jsonName, reader)
}
