package com.tellador.base.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 输入校验
 */
object VerifyUtil {

    private val PHONE_NUM = Regex("^1[3-9]\\d{9}$")

    /**
     * What may stand in the field while a mobile number is typed: nothing, "1", or 1[3-9] and up
     * to nine more digits.
     */
    private val PHONE_NUM_INPUT = Regex("^(1([3-9]\\d{0,9})?)?$")

    private val ID_CARD_18 = Regex("^[1-9]\\d{16}[0-9Xx]$")

    private val ID_CARD_15 = Regex("^[1-9]\\d{14}$")

    /**
     * 身份证第1到17位的加权因子 (ISO 7064 MOD 11-2)
     */
    private val ID_CARD_WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)

    /**
     * 校验码, indexed by the weighted sum mod 11
     */
    private const val ID_CARD_CHECK_CODES = "10X98765432"

    /**
     * Chinese characters, with the middle dot between the parts of a transliterated name.
     */
    private val CHINESE_NAME = Regex("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$")

    /**
     * 手机号: 11 digits, mainland mobile (1[3-9]xxxxxxxxx).
     */
    fun verifyPhoneNum(s: String): Boolean {
        return PHONE_NUM.matches(s)
    }

    /**
     * 输入中的手机号: true while the text can still grow into a valid mobile number (so also for
     * an empty field); the complete check is verifyPhoneNum.
     */
    fun verifyPhoneNumInput(s: String): Boolean {
        return PHONE_NUM_INPUT.matches(s)
    }

    /**
     * 身份证号: 18 characters with a valid birth date and check digit (X in either case), or the
     * old 15-digit form with a valid birth date in the 1900s.
     */
    fun verifyIdCard(s: String): Boolean {
        return when {
            ID_CARD_18.matches(s) -> {
                if (!isBirthDate(s.substring(6, 14))) return false
                var sum = 0
                for (i in 0 until 17) {
                    sum += (s[i] - '0') * ID_CARD_WEIGHTS[i]
                }
                ID_CARD_CHECK_CODES[sum % 11] == s[17].uppercaseChar()
            }
            ID_CARD_15.matches(s) -> isBirthDate("19" + s.substring(6, 12))
            else -> false
        }
    }

    /**
     * 姓名: Chinese characters only (a middle dot may join the parts).
     */
    fun verifyUTF8(s: String): Boolean {
        return CHINESE_NAME.matches(s)
    }

    /**
     * yyyyMMdd, a real day from 1900 up to today.
     */
    private fun isBirthDate(s: String): Boolean {
        val format = SimpleDateFormat("yyyyMMdd", Locale.US).apply { isLenient = false }
        val date = try {
            format.parse(s)
        } catch (e: ParseException) {
            return false
        } ?: return false
        return s.substring(0, 4).toInt() >= 1900 && !date.after(Date())
    }

    /**
     * True when every string is non-empty.
     */
    fun isNotEmpty(a: Array<String>): Boolean {
        return a.all { it.isNotEmpty() }
    }
}
