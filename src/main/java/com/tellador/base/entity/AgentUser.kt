/*
 * Holds a provider profile that extends User with categories, city, credit score, order and
 * feedback counts, online and follow flags, studio details and Comment list. Every property is a
 * mutable var with an empty or zero default, so it can be built without arguments. Data-class
 * equality and copy cover only these constructor properties, not inherited User state.
 */
package com.tellador.base.entity

data class AgentUser(    //代练用户
    var agentCategory: List<String> = emptyList(),    //代练类别
    var agentCity: String = "",                 //代练所在城市
    var creditScore: Double = 0.0,          //信用分
    var bgAvatar: String = "",              //背景图片
    var countOrderPcs: Int = 0,             //统计接单数,主要：新订单数量
    var finishOrderPcs: Int = 0,            //完成的订单数量
    var countQuotePcs: Int = 0,             //报价的数量
    var countCommentPcs: Int = 0,           //评论数量
    var finishFeedback: Int = 0,            //完成的订单反馈
    var positiveFeedback: Int = 0,           //好评的数量
    var followCount: Int = 0,          //关注的词条
    var onlineAble: Boolean = false,               //是否开启接单
    var followStatus: Boolean = false,             //是否被玩家关注
    var businessName: String = "",                 //工作室名称
    var businessIntroduce: String = "",            //工作室简介
    var businessPhoto: List<String> = emptyList(),              //工作室照片

    var commentList: List<Comment> = emptyList(),   //评论列表
):User(){
    /**
     * Compile-time constant, read as AgentUser.BUSINESS_PHOTO_DEFAULT without needing an instance.
     */
    companion object{
        const val BUSINESS_PHOTO_DEFAULT = "https://assets.example/businessPhoto/558866.png"
    }
}
