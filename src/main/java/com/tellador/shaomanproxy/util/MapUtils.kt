package com.tellador.shaomanproxy.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * An entity as the request map the server takes: each field by name, its value as text.
 */
object MapUtils {
    fun beanToMap(bean: Any): HashMap<String, String> {
        val gson = Gson()
        val fields: Map<String, Any?> = gson.fromJson(gson.toJson(bean), object : TypeToken<Map<String, Any?>>() {}.type)
        val map = HashMap<String, String>()
        fields.forEach { (k, v) ->
            if (v != null) {
                map[k] = when (v) {
                    is String -> v
                    is Double -> if (v == Math.floor(v) && !v.isInfinite()) v.toLong().toString() else v.toString()
                    is Map<*, *>, is List<*> -> gson.toJson(v)
                    else -> v.toString()
                }
            }
        }
        return map
    }
}
