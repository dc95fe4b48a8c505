/*
 * Smallest order presenter: onCreate asks the attached view to initialise; onDestroy detaches it,
 * so later calls do nothing.
 */
package com.tellador.shaomanproxy.zhaoren.order

class ZhaorenOrderPresenter(private var zhaorenOrderView: IZhaorenOrderView?): IZhaorenOrderPresenter {

    override fun onCreate() {
        zhaorenOrderView?.run{
            initView()
        }
    }

    override fun onDestroy() {
        zhaorenOrderView = null
    }

}
