/*
 * Holds the details of an order being placed, each field with an empty or zero default, plus the
 * code values for area and payment type.
 */
package com.tellador.base.entity

data class OrderForm(
    var categoryName: String = "", //分类名称
    var cityCode: String = "", //地址
    var areaType: Int = 0, //地址类型 AREA_TYPE_LOCAL / AREA_TYPE_NATIONAL
    var chooseGroup: List<Int> = emptyList(), //选项卡
    var mark: String = "", //备注
    var voiceMark: List<String> = emptyList(), //语音
    var photoMark: List<String> = emptyList(), //照片
    var payType: Int = 0, //付款方式
    var assignId: Long = 0 // 0:正常下单  id:指定代理方下单
) {
    companion object {
        /**
         * areaType defaults to 0, which is neither of these codes.
         */
        const val AREA_TYPE_LOCAL = 1
        const val AREA_TYPE_NATIONAL = 2

        /**
         * payType likewise defaults to 0, outside these two codes.
         */
        const val PAY_TYPE_ONLINE = 1
        const val PAY_TYPE_OFFLINE = 2
    }
}
