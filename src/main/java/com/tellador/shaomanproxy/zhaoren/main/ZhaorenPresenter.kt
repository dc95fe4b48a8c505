/*
 * Drives the main zhaoren screen. onResume has the view set itself up and then requests banners,
 * which go back to the view if it is still attached; failures are only printed. onDestroy drops
 * the view reference, so banner callbacks that arrive later do nothing. showCategoryDialog opens a
 * category dialog and passes the first chosen entry to the view's order form.
 */
package com.tellador.shaomanproxy.zhaoren.main

import com.tellador.shaomanproxy.dialog.CategorySelectDialog
import com.tellador.shaomanproxy.entity.Banner
import com.tellador.shaomanproxy.http.OnHttpFinishedListener
import com.tellador.shaomanproxy.zhaoren.interactor.main.IZhaorenMainInteractor
import com.zaaach.citypicker.CityPicker

class ZhaorenPresenter(private var zhaorenView: IZhaorenView?,
                              private val zhaorenMainInteractor: IZhaorenMainInteractor): IZhaorenPresenter {

    private var cityPicker: CityPicker? = null

    override fun onResume() {
        zhaorenView?.run{
            initView()
            zhaorenMainInteractor.loadBanners(object : OnHttpFinishedListener<List<Banner>> {
                override fun onSuccess(res: List<Banner>) {
                    // The view is read again here because onDestroy may have cleared it before the
                    // response arrived.
                    zhaorenView?.setBanner(res)
                }

                override fun onFailed(e: Throwable) {
                    e.printStackTrace()
                }
            })
        }
    }

    override fun onDestroy() {
        zhaorenView = null
        cityPicker = null
    }

    override fun showCategoryDialog() {
        // Returns without opening a dialog when no view is attached.
        with(zhaorenView?:return) {
            CategorySelectDialog(viewContext, 1, object : CategorySelectDialog.OnSelectorDismissListener {
                override fun onDismiss(res: List<String>) {
                    zhaorenView!!.showOrderForm(res!![0])
                }

            })
        }
    }
}
