package com.tellador.base.utils

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 请求体加密与密码摘要
 */
object AESUtil {

    /**
     * 16 ASCII bytes, so AES-128. The server decrypts with the same key and scheme.
     */
    private const val KEY = "tellador-smp-key"

    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    /**
     * AES/ECB/PKCS5Padding over the UTF-8 bytes, then standard Base64 on one line (no line breaks,
     * so the result can sit inside a JSON string as it is).
     */
    fun encrypt(s: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(Charsets.US_ASCII), "AES"))
        val bytes = cipher.doFinal(s.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
     */
    fun md5Hex(s: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        digest.forEach {
            val v = it.toInt() and 0xff
            if (v < 0x10) sb.append('0')
            sb.append(Integer.toHexString(v))
        }
        return sb.toString()
    }
}
