/*
 * Joins the chosen categories, sends them through the cert interactor and reports success to the
 * view. The view reference is nullable so onDestroy can detach it, and onSuccess dereferences it
 * with !!.
 */
package com.tellador.shaomanproxy.cert.service

import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.interactor.cert.ICertInteractor
import org.apache.commons.lang.StringUtils

class ServiceCertPresenter(private var serviceCertView: IServiceCertView?, private val serviceCertInteractor: ICertInteractor):IServiceCertPresenter {
    override fun onDestroy() {
        this.serviceCertView = null
    }

    /**
     * 提交资料
     */
    override fun updateCategory(category:List<String>) {
        // For example, ["a", "b"] becomes "a,b". An empty list becomes an empty string.
        val categoryStr = StringUtils.join(category,',')
        serviceCertInteractor.updateCategory(categoryStr,object : OnHttpFinishedListener<String>{
            override fun onSuccess(res: String) {
                serviceCertView!!.showCategorySuccess(categoryStr)
            }

            override fun onFailed(e: Throwable) {
                e.printStackTrace()
            }
        })
    }

}
