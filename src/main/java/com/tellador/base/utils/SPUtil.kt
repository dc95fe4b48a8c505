/*
 * Wraps two private SharedPreferences files. One holds general key-value settings, and the other
 * holds EaseUser records stored as Gson JSON keyed by username. init must run before any other
 * call, because every accessor dereferences the preferences with !! and init also opens the second
 * file via initEase. Every write uses commit, which blocks until the change is written.
 */
package com.tellador.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.tellador.base.entity.EaseUser

@SuppressLint("StaticFieldLeak")
object SPUtil {

    private const val FILE_NAME = "sp"

    private const val EASE_FILE_NAME = "ease_sp"

    private var mSp: SharedPreferences? = null

    private var mEaseSp: SharedPreferences? = null

    private var mContext: Context? = null

    fun init(context: Context) {
        this.mContext = context
        this.mSp = mContext!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        initEase()
    }

    @SuppressLint("ApplySharedPref")
    fun put(key: String, obj: Any?) {
        val editor = mSp!!.edit()
        // Types outside the five listed are stored as their toString, so a null value becomes the
        // string "null" and reads back only through the string getters.
        when (obj) {
            is String -> editor.putString(key, obj)
            is Int -> editor.putInt(key, obj)
            is Boolean -> editor.putBoolean(key, obj)
            is Float -> editor.putFloat(key, obj)
            is Long -> editor.putLong(key, obj)
            else -> editor.putString(key, obj.toString())
        }
        editor.commit()
    }

    /**
     * 根据传入的defaultObject参数的类型来获取对应的值，一般只用于封装的SP工具类中
     */
    fun getAny(key: String, defaultObject: Any): Any? {
        // Reads the same file again through mContext rather than mSp; a default of any unlisted
        // type returns null without reading.
        val sp = mContext!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        return when (defaultObject) {
            is String -> sp.getString(key, defaultObject)
            is Int -> sp.getInt(key, defaultObject)
            is Boolean -> sp.getBoolean(key, defaultObject)
            is Float -> sp.getFloat(key, defaultObject)
            is Long -> sp.getLong(key, defaultObject)
            else -> null
        }
    }

    fun getInt(key: String):Int{
        // A missing key reads as 0, so it cannot be told apart from a stored 0 without contains.
        return mSp!!.getInt(key,0)
    }

    fun get(key: String): String{
        // A missing key, or a stored null, reads as an empty string.
        return mSp!!.getString(key, "")?:""
    }

    @SuppressLint("ApplySharedPref")
    fun remove(key: String) {
        val editor = mSp!!.edit()
        editor.remove(key)
        editor.commit()
    }

    @SuppressLint("ApplySharedPref")
    fun clear() {
        val editor = mSp!!.edit()
        editor.clear()
        editor.commit()
    }

    /**
     * 查询某个key是否存在
     */
    fun contains(key: String): Boolean {
        return mSp!!.contains(key)
    }


    /**
     * 返回所有的键值对
     */
    fun getAll(): Map<String, *> {
        return mSp!!.all
    }


    private fun initEase() {
        mEaseSp = mContext!!.getSharedPreferences(EASE_FILE_NAME, Context.MODE_PRIVATE)
    }


    /**
     * 存储环信用户信息
     */
    @SuppressLint("ApplySharedPref")
    fun putEaseUser(easeUser: EaseUser) {
        val editor = mEaseSp!!.edit()
        // Saving a second user with the same username overwrites the earlier record.
        editor.putString(easeUser.username, Gson().toJson(easeUser))
        editor.commit()
    }

    /**
     * 删除环信用户信息
     */
    @SuppressLint("ApplySharedPref")
    fun removeEaseUser(username: String) {
        val editor = mEaseSp!!.edit()
        editor.remove(username)
        editor.commit()
    }

    /**
     * 获取环信用户信息
     */
    fun getEaseUser(username: String): EaseUser? {
        val value = mEaseSp!!.getString(username, "")?:""
        // An empty string stands for a missing record, so no JSON parsing is attempted.
        if (value.isEmpty()) {
            return null
        }
        return Gson().fromJson(value, EaseUser::class.java)
    }

    /**
     * 清除环信用户信息
     */
    @SuppressLint("ApplySharedPref")
    fun clearEaseUser() {
        val editor = mEaseSp!!.edit()
        editor.clear()
        editor.commit()
    }


}
