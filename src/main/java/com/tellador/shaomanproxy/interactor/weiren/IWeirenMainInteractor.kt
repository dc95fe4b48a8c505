package com.tellador.shaomanproxy.interactor.weiren

import android.content.Context
import com.tellador.shaomanproxy.entity.multi.MultiOrder
import com.tellador.shaomanproxy.http.OnHttpFinishedListener

/**
 * findItems treats city as 同城 or not, and quoteStatus as 未报价 or not. Results come ten per page.
 */
interface IWeirenMainInteractor {
    /**
     * 查找某种类型代办订单
     * @param page 当前页
     * @param category 类别
     * @param city 订单城市
     * @param quoteStatus 用户是否已经报价, "已报价"，"未报价"
     */
    fun findItems(context: Context, page: Int, category: String, city: String, quoteStatus: String, listener: OnHttpFinishedListener<in List<MultiOrder>>)

    /**
     * 收藏订单
     */
    fun star(orderId: String, listener: OnHttpFinishedListener<in String>)

    /**
     * 取消收藏
     */
    fun unstar(servingStarId: String, listener: OnHttpFinishedListener<in String>)

    /**
     * 查找该用户已经报价的订单数量
     */
    fun findServingCount(listener: OnHttpFinishedListener<in Int>)
}
