/*
 * Extends the base account record with profile fields, and its companion holds the update key
 * names, role codes and role helpers. The helpers read and write the role and category lists of
 * the shared Res.userInfo instance, so their results follow whatever was last stored there. Codes
 * 1 and 2 form the proxy pair, 3 and 4 the job pair, and 1 and 3 are customers.
 */
package com.tellador.base.entity

import com.tellador.base.common.Res

/**
 * As a data class, its equals, hashCode, copy and toString use only these constructor fields, so
 * inherited fields such as id and token are left out.
 */
data class UserInfo(
    var role: Int = 0,
    var sex: String = "",
    var age: String = "",
    var sign: String = "",
    var city: String = "",
    var autoQuote: Boolean = false,

    var agentCategory: List<Int> = listOf(),

    var jobCategory: List<Int> = listOf(),

    var bgAvatar: String = "",

    var onlineAble: Boolean = false,

    var businessCerted: Boolean = false,

    var businessIntroduce: String = "",

    var businessPhoto: List<String> = listOf()
) : User() {
    companion object {
        const val KEY_NICKNAME = "nickname"
        const val KEY_AVATAR = "avatar"
        const val KEY_SEX = "sex"
        const val KEY_AGE = "age"
        const val KEY_SIGN = "sign"
        const val KEY_CITY = "city"
        const val KEY_AUTO_QUOTE = "autoQuote"
        const val KEY_AGENT_CATEGORY = "agentCategory"
        const val KEY_JOB_CATEGORY = "jobCategory"
        const val KEY_BG_AVATAR = "bgAvatar"
        const val KEY_ONLINE_ABLE = "onlineAble"
        //商家简介
        const val KEY_BUSINESS_INTRODUCE = "businessIntroduce"
        const val KEY_BUSINESS_PHOTO = "businessPhoto"

        const val ROLE_PROXY_CUSTOMER = 1
        const val ROLE_PROXY_AGENT_USER = 2
        const val ROLE_JOB_CUSTOMER = 3
        const val ROLE_JOB_AGENT_USER = 4

        /**
         * Any other string, including an empty one, maps to 0.
         */
        fun getSexValue(sex: String): Int {
            return when (sex) {
                "男" -> 1
                "女" -> 2
                else -> 0
            }
        }

        /**
         * 是否是代办的用户
         * @param role 角色值
         */
        fun isProxy(role: Int = Res.userInfo.role) = role == ROLE_PROXY_CUSTOMER || role == ROLE_PROXY_AGENT_USER

        /**
         * 是否是雇主
         * @param role 角色值
         */
        fun isCustomer(role: Int = Res.userInfo.role) = role == ROLE_PROXY_CUSTOMER || role == ROLE_JOB_CUSTOMER

        /**
         * Combines both checks on the current role. For example, role 2 is proxy but not customer,
         * so it gets the second name, while role 0 is neither and gets the fourth.
         */
        val roleName
            get() = when {
                isProxy() && isCustomer() -> "找人办"
                isProxy() && !isCustomer() -> "为人办"
                !isProxy() && isCustomer() -> "雇主"
                !isProxy() && !isCustomer() -> "零工"
                else -> "数据异常"
            }

        /**
         * Toggles only within the proxy pair: role 1 yields 2, and every other role, including 3
         * or 4, yields 1.
         */
        val changeRole: Int
            get() = if (Res.userInfo.role == ROLE_PROXY_CUSTOMER) {
                ROLE_PROXY_AGENT_USER
            } else {
                ROLE_PROXY_CUSTOMER
            }

        val agentTitle: String
            get() {
                return if (Res.userInfo.role == ROLE_PROXY_AGENT_USER || Res.userInfo.role == ROLE_PROXY_CUSTOMER) {
                    "代办"
                } else {
                    "零工"
                }
            }

        /**
         * Reads the same list that updateAgentCategory writes, because both split on role 1 or 2.
         */
        val categoryList
            get() = if (Res.userInfo.role == ROLE_PROXY_AGENT_USER || Res.userInfo.role == ROLE_PROXY_CUSTOMER) {
                Res.userInfo.agentCategory
            } else {
                Res.userInfo.jobCategory
            }

        /**
         * The given list is assigned as is, not copied.
         */
        fun updateAgentCategory(categoryList: List<Int>) {
            if (isProxy()) {
                Res.userInfo.agentCategory = categoryList
            } else {
                Res.userInfo.jobCategory = categoryList
            }
        }

        const val DEFAULT_SIGN = "尚未填写个性签名"
    }

}
