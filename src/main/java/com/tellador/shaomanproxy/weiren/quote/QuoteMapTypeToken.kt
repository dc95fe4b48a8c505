package com.tellador.shaomanproxy.weiren.quote

import com.google.gson.reflect.TypeToken
import java.util.LinkedHashMap

/**
 * Json格式转换
 */
class QuoteMapTypeToken: TypeToken<LinkedHashMap<String,String>>()
