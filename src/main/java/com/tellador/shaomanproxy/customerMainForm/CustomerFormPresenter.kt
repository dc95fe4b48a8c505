/*
 * Submits a customer order form, first uploading any voice marks and then any photo marks through
 * OssHelper under the orderMark/ prefix. Each upload callback replaces the form's local list with
 * the returned URLs and starts the next step, so the order is voice, photo, submit. The same
 * OrderForm object is changed in place. When both lists are empty, the form is submitted directly.
 */
package com.tellador.shaomanproxy.customerMainForm

import com.tellador.base.common.AppManager
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.data.OssHelper
import com.tellador.base.entity.OrderForm
import com.tellador.base.utils.PermissionUtil

class CustomerFormPresenter : ICustomerFormPresenter {
    private var mDataManager: IDataManager?=null
    private var mView: ICustomerFormView?=null

    override fun init(customerFormView: ICustomerFormView, dataManager: IDataManager) {
        mView=customerFormView
        mDataManager=dataManager
    }

    override fun initLocationCity() {
        // Nothing happens without a current activity, and a null city result leaves the view
        // unchanged.
        AppManager.currentActivity()?.let {
            PermissionUtil.getLocationCity(it){
                if (it!=null)
                    mView?.setCity(it)
            }
        }
    }

    override fun submitOrder(orderForm: OrderForm) {
        if (orderForm.voiceMark.isEmpty()&&orderForm.photoMark.isEmpty()){
            submitOrderForm(orderForm)
        }else{
            uploadVoiceMark(orderForm)
        }
    }

    private fun uploadVoiceMark(orderForm: OrderForm){
        // This is reached whenever either list is non-empty, so with no voice marks it goes
        // straight to photos.
        if (orderForm.voiceMark.isNotEmpty()){
            OssHelper().uploadFileList("orderMark/",orderForm.voiceMark,2){
                val voiceMarkList=ArrayList<String>()
                it.forEach {mark->
                    voiceMarkList.add(mark.url)
                }
                // The URLs keep the order in which the callback delivers them.
                orderForm.voiceMark=voiceMarkList
                uploadPhotoMark(orderForm)
            }
        }else{
            uploadPhotoMark(orderForm)
        }
    }

    private fun uploadPhotoMark(orderForm: OrderForm){
        if (orderForm.photoMark.isNotEmpty()){
            OssHelper().uploadFileList("orderMark/",orderForm.photoMark,1){
                val photoMarkList=ArrayList<String>()
                it.forEach {mark->
                    photoMarkList.add(mark.url)
                }
                orderForm.photoMark=photoMarkList
                submitOrderForm(orderForm)
            }
        }else{
            submitOrderForm(orderForm)
        }
    }

    private fun submitOrderForm(orderForm: OrderForm){
        mDataManager?.submitOrder(orderForm)?.subscribe(
            BaseObserver<Any>(true).apply {
                onSuccess {
                    // Success is shown only from the observer's onSuccess, and after destroy the
                    // view is null, so nothing is shown.
                    mView?.showSubmitSuccess()
                }
            }
        )
    }

    override fun destroy() {
        mDataManager=null
        mView=null
    }

}
