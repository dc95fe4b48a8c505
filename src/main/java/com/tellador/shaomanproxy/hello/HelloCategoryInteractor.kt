/*
 * Loads categories from DataManager with an empty parameter map and hands the list to the
 * listener's onSuccess; the context argument is not used.
 */
package com.tellador.shaomanproxy.hello

import android.content.Context

import com.tellador.shaomanproxy.entity.Category
import com.tellador.shaomanproxy.http.DataManager
import com.tellador.shaomanproxy.http.HttpRxSubscriber

class HelloCategoryInteractor : IHelloCategoryInteractor {

    private fun createArrayList(context:Context) {

    }
    override fun findItems(context: Context, listener: IHelloCategoryInteractor.OnFinishedListener) {
        DataManager().categoryList(HashMap())
                .subscribe(HttpRxSubscriber<List<Category>>(object : HttpRxSubscriber.OnHttpRxSubscriber<List<Category>> {
                    override fun onFinish(msg: String?, t: List<Category>?) {
                        // The list is passed to the listener as it was received.
                        listener.onSuccess(t!!)
                    }
                }))
    }
}
