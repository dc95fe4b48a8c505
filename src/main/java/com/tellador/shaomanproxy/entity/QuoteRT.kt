/*
 * Pairs a TextView with a string value and a checked flag.
 */
package com.tellador.shaomanproxy.entity

import android.widget.TextView

data class QuoteRT(
    var tv: TextView,
    var value: String = "",
    var checked: Boolean = false
)
