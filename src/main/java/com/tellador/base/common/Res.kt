/*
 * Process-wide mutable holder for data shared across screens: the located city, categories, the
 * current user, and quote lists keyed by an integer.
 */
package com.tellador.base.common

import com.tellador.base.entity.Category
import com.tellador.base.entity.QuoteInfo
import com.tellador.base.entity.UserInfo
import com.zaaach.citypicker.model.LocatedCity

object Res {

    var locatedCity: LocatedCity? = null


    var categories: List<Category> = ArrayList()

    var userInfo: UserInfo = UserInfo()

    /**
     * A LinkedHashMap keeps keys in insertion order when iterated.
     */
    var baseQuoteInfoListMap: MutableMap<Int, List<QuoteInfo>> = LinkedHashMap()
}
