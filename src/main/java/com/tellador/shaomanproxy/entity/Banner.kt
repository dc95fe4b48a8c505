/*
 * Serializable banner record of image, title and content strings, defaulting empty.
 */
package com.tellador.shaomanproxy.entity

import java.io.Serializable

data class Banner (
    var bannerImg: String="",
    var bannerTitle: String="",
    var bannerContent: String=""
): Serializable
