package tellador.smpApi.util

/**
 * Request bodies of the older screens: the same AES scheme and key as base/utils/AESUtil.
 */
object AESUtil {
    fun encrypt(s: String): String {
        return com.tellador.base.utils.AESUtil.encrypt(s)
    }
}
