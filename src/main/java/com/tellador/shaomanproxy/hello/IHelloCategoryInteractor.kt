/*
 * Contract for loading Category items using a Context. The result is reported as a list on success
 * or as a Throwable on failure.
 */
package com.tellador.shaomanproxy.hello

import android.content.Context
import com.tellador.shaomanproxy.entity.Category

interface IHelloCategoryInteractor {
    interface OnFinishedListener{
        fun onSuccess(items:List<Category>)
        fun onFailed(e: Throwable)
    }

    fun findItems(context: Context,listener: OnFinishedListener)
}
