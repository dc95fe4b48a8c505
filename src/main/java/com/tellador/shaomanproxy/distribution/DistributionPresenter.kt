/*
 * Sits between IDistributionView and IDistributionInteractor: it starts the data load and pid
 * binding, and passes successful results back to the view. The view reference is nullable and
 * cleared in onDestroy, so each callback checks it again before use.
 */
package com.tellador.shaomanproxy.distribution

import com.tellador.shaomanproxy.entity.multi.Distributions
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.distribution.IDistributionInteractor

class DistributionPresenter(
    private var distributionView: IDistributionView?,
    private val distributionInteractor: IDistributionInteractor
) : IDistributionPresenter {

    override fun onCreate() {
        // The request starts only while a view is attached.
        distributionView?.apply {

            distributionInteractor.info(object : OnInteractorListener<Distributions> {
                override fun onSuccess(msg: String?, res: Distributions?) {
                    // Updates the view only with a non-null result and a view that is still
                    // attached when this callback runs.
                    res?.let { distributionView?.initView(it) }
                }
            })
        }
    }

    override fun onDestroy() {
        distributionView = null
    }

    override fun addPid(pid: String) {
        distributionView?.apply {
            distributionInteractor.add(pid,object :OnInteractorListener<Any>{
                override fun onSuccess(msg: String?, res: Any?) {
                    // Reports the pid that was sent; res and msg are ignored.
                    distributionView?.showPidSuccess(pid)
                }
            })
        }
    }

}
