package com.tellador.base.utils

import com.google.gson.JsonParser

/**
 * Json 工具
 */
object GsonUtil {

    /**
     * A JSON object as a flat map of strings. Primitive values keep their text ("12" for 12,
     * "true" for true), nested objects and arrays become their JSON text, and JSON null is left
     * out. Null for null, blank or non-object input; malformed JSON throws JsonParseException.
     */
    fun parseMap(json: String?): Map<String, String>? {
        if (json.isNullOrBlank()) return null
        val element = JsonParser().parse(json)
        if (!element.isJsonObject) return null
        val map = LinkedHashMap<String, String>()
        element.asJsonObject.entrySet().forEach { (key, value) ->
            when {
                value.isJsonNull -> {}
                value.isJsonPrimitive -> map[key] = value.asString
                else -> map[key] = value.toString()
            }
        }
        return map
    }
}
