/*
 * Serializable category record with name, image, content and a checked flag defaulting false.
 */
package com.tellador.shaomanproxy.entity

import java.io.Serializable

data class Category (
    var categoryName: String="",
    var checked: Boolean = false,
    var categoryImg: String = "",
    var categoryContent: String = ""
): Serializable
