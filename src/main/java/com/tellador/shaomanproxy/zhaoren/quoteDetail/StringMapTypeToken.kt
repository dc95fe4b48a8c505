/*
 * Gson type token for reading JSON into an insertion-ordered LinkedHashMap from String to String.
 */
package com.tellador.shaomanproxy.zhaoren.quoteDetail

import com.google.gson.reflect.TypeToken

@Suppress("unused")
class StringMapTypeToken : TypeToken<LinkedHashMap<String, String>>()
