/*
 * View contract that receives a list of one Message subtype, plus whether it came from a refresh.
 */
package com.tellador.shaomanproxy.message.list

import com.tellador.base.entity.Message

interface IMessageListView {

    fun <T: Message> setData(data: List<T>, isRefresh: Boolean)
}
