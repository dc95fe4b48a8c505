/*
 * Presenter contract for the order form: bind with init, fill in the located city, submit, then
 * destroy.
 */
package com.tellador.shaomanproxy.customerMainForm

import com.tellador.base.data.IDataManager
import com.tellador.base.entity.OrderForm

interface ICustomerFormPresenter {
    fun init(customerFormView: ICustomerFormView, dataManager: IDataManager)
    fun initLocationCity()
    fun submitOrder(orderForm: OrderForm)
    fun destroy()
}
