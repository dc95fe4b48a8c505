/*
 * Order holds one order's fields, each with a default so an empty instance can be built. Its
 * companion defines integer codes for order status and payment type, and maps each code to Chinese
 * display text. Status text depends on UserInfo.isCustomer(), so one code reads differently for
 * customer and agent. Any code not listed maps to "状态异常".
 */
package com.tellador.base.entity

data class Order(
    var id: Long = 0L,
    var openId: String = "",
    var category: String = "",
    var city: String = "",
    var mark: String = "",
    var voiceMark: List<String> = emptyList(),//声音备注列表
    var photoMark: List<String> = emptyList(),//图片备注列表
    var status: Int = ORDER_STATUS_UNQUOTE,//订单状态  0为尚未报价，1为已报价，2为待付款，3为进行中，4为已完成，5为已取消，-1为异常
    var chooseGroup: List<Int> = emptyList(),//优选指定人ID列表
    var customerId: Long = 0L,//下单人
    var agentUserId: Long = 0L,//报价人
    var offerPrice: String = "",
    var payType: Int = 0,//支付方式  1为线上支付，2为线下支付
    var createAt: String = "",
    var servingAt: String = "",
    var updateAt: String = ""
) {
    companion object {
        /**
         * Codes run from -1 to 10 but are not declared in numeric order: 6 and 8 are requests
         * started by the agent, and 7 by the customer. ORDER_STATUS_ERROR has no branch of its own
         * and reaches the else text.
         */
        const val ORDER_STATUS_UNQUOTE = 0
        const val ORDER_STATUS_QUOTED = 1
        const val ORDER_STATUS_NON_PAYMENT = 2
        const val ORDER_STATUS_SERVING = 3
        const val ORDER_STATUS_FINISHED = 4
        const val ORDER_STATUS_CANCELED = 5
        const val ORDER_STATUS_AGENT_WAITING_FINISH = 6//当前用户为代理商
        const val ORDER_STATUS_AGENT_WAITING_CANCEL = 8//当前用户为代理商
        const val ORDER_STATUS_CUSTOMER_WAITING_CANCEL = 7//当前用户为客户
        const val ORDER_STATUS_ERROR = -1
        const val ORDER_STATUS_APPEALING = 9//订单当前申诉中
        const val ORDER_STATUS_COMMENTED = 10//订单当前已经评价了

        const val PAY_TYPE_ONLINE = 1
        const val PAY_TYPE_OFFLINE = 2

        //获取订单状态显示的文案
        fun getOrderStatusText(status: Int): String {
            // The role is read on every call rather than passed in, so the same status can give
            // different text as the current user changes.
            return if (UserInfo.isCustomer()) {
                when (status) {
                    ORDER_STATUS_UNQUOTE -> "尚未报价"
                    ORDER_STATUS_QUOTED -> "点击查看报价"
                    ORDER_STATUS_NON_PAYMENT -> "订单待支付"
                    ORDER_STATUS_SERVING -> "正在进行"
                    ORDER_STATUS_FINISHED -> "订单已完成"
                    ORDER_STATUS_CANCELED -> "订单已取消"
                    ORDER_STATUS_AGENT_WAITING_FINISH -> "对方发起完成请求"
                    ORDER_STATUS_CUSTOMER_WAITING_CANCEL -> "等待对方同意取消"
                    ORDER_STATUS_AGENT_WAITING_CANCEL -> "对方发起取消请求"
                    ORDER_STATUS_APPEALING -> "申诉处理中"
                    ORDER_STATUS_COMMENTED -> "订单已评价"
                    else -> "状态异常"
                }
            } else {
                when (status) {
                    // For an agent, codes 0 and 2 deliberately share the error text. For example,
                    // status 2 shows "状态异常" here but "订单待支付" to a customer.
                    ORDER_STATUS_UNQUOTE -> "状态异常"
                    ORDER_STATUS_QUOTED -> "已报价"
                    ORDER_STATUS_NON_PAYMENT -> "状态异常"
                    ORDER_STATUS_SERVING -> "正在进行"
                    ORDER_STATUS_FINISHED -> "订单已完成"
                    ORDER_STATUS_CANCELED -> "订单已取消"
                    ORDER_STATUS_AGENT_WAITING_FINISH -> "等待对方同意完成"
                    ORDER_STATUS_CUSTOMER_WAITING_CANCEL -> "对方发起取消请求"
                    ORDER_STATUS_AGENT_WAITING_CANCEL -> "等待对方同意取消"
                    ORDER_STATUS_APPEALING -> "申诉处理中"
                    ORDER_STATUS_COMMENTED -> "订单已评价"
                    else -> "状态异常"
                }
            }
        }

        fun getPayTypeText(payType: Int): String {
            // The field default payType 0 matches neither constant, so an order with no payment
            // type chosen shows "状态异常".
            return when (payType) {
                PAY_TYPE_ONLINE -> "平台担保交易"
                PAY_TYPE_OFFLINE -> "线下支付"
                else -> "状态异常"
            }
        }
    }
}
