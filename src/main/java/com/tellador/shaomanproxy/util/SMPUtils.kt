/*
 * Maps raw order fields to display text. Status codes index fixed label arrays, and scores and
 * category strings are formatted onto TextViews. Category images are looked up by name in
 * Res.categories, and a serving's quote JSON is parsed into Quote objects.
 */
package com.tellador.shaomanproxy.util

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tellador.base.utils.GlideUtil
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.entity.Quote
import java.util.Locale

/**
 * Display rules the older screens share: scores, categories, order and serving states, quotes.
 */
object SMPUtils {
    private val ORDER_STATUS = arrayOf("待报价", "已报价", "待支付", "服务中", "已完成", "已取消")
    /**
     * Indexed by the same codes as ORDER_STATUS but with its own labels: 0 reads 待支付 here and 待报价
     * there.
     */
    private val SERVING_STATUS = arrayOf("待支付", "已报价", "服务中", "等待完成", "已完成", "已取消")

    fun setScoreRating(score: Double, tv: TextView) {
        // Locale.US keeps a dot as the decimal mark, so 4.56 becomes 4.6分.
        tv.text = String.format(Locale.US, "%.1f分", score)
    }

    fun setZhaorenServiceCategory(category: String, tv: TextView) {
        // Commas become spaces, so "a,b" shows as "a b".
        tv.text = if (category.isEmpty()) "暂无服务类别" else category.replace(",", " ")
    }

    fun setCategoryImg(context: Context, category: String, iv: ImageView) {
        GlideUtil.setImage(context, Res.categories.firstOrNull { it.categoryName == category }?.categoryImg, iv)
    }

    fun setServingStatus(status: Int, tv: TextView) {
        // Codes outside 0..5, including negative ones, show an empty text.
        tv.text = SERVING_STATUS.getOrElse(status) { "" }
    }

    fun setOrderStatus(status: Int, tv: TextView) {
        tv.text = ORDER_STATUS.getOrElse(status) { "" }
    }

    fun getQuote(servingQuote: String): List<Quote> {
        if (servingQuote.isEmpty()) return listOf()
        return Gson().fromJson(servingQuote, object : TypeToken<List<Quote>>() {}.type)
    }
}
