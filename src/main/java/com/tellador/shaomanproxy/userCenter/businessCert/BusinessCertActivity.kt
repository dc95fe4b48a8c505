/*
 * Collects company name, company code, legal representative name and ID card number, checks them
 * locally and hands them to the presenter, which calls showBusinessCertSuccess once the server
 * accepts them. The presenter is created in fetchData and released in onDestroy, so a tap made
 * while it is absent reaches no presenter. On success a dialog is shown, and closing it posts a
 * user-info refresh event and finishes the screen.
 */
package com.tellador.shaomanproxy.userCenter.businessCert

import android.widget.EditText
import android.widget.TextView
import com.cazaea.sweetalert.SweetAlertDialog
import com.tellador.base.data.DataManagerFactory
import com.tellador.base.utils.VerifyUtil
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.userCenter.UserCenterActivity
import com.tellador.shaomanproxy.web.SimpleWebActivity
import com.tellador.ui.widget.circleCheckBox.CircleCheckBox
import es.dmoral.toasty.Toasty
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.onClick

/**
 * 企业认证活动
 */
class BusinessCertActivity : BaseActivity(), IBusinessCertView {
    /**
     * Null until fetchData runs and again after onDestroy; every use goes through ?. so calls are
     * skipped while it is null.
     */
    private var mPresenter : IBusinessCertPresenter? = null

    override fun onDestroy() {
        // The presenter is detached before super.onDestroy, so a response that arrives later finds
        // no view to call.
        mPresenter?.apply {
            destroy()
        }
        mPresenter = null
        super.onDestroy()
    }

    override fun initView() {
        // The agreement box starts ticked, so the submit path stays open unless the user unticks
        // it.
        findViewById<CircleCheckBox>(R.id.business_cert_role_cb).isChecked = true

        findViewById<TextView>(R.id.business_cert_submit_tv).onClick {
            val isCheckedCb =
                findViewById<CircleCheckBox>(R.id.business_cert_role_cb).isChecked

            if (isCheckedCb) {
                val businessName = findViewById<EditText>(R.id.business_cert_name_et).text.toString()
                val businessCode = findViewById<EditText>(R.id.business_cert_code_et).text.toString()
                val farenName = findViewById<EditText>(R.id.business_cert_faren_name_et).text.toString()
                val farenIdCard = findViewById<EditText>(R.id.business_cert_faren_id_card_et).text.toString()

                // A blank name or code shows a toast. The representative fields are checked only
                // once both are filled, and the presenter is called only when the ID card and the
                // name both pass VerifyUtil.
                if (businessName.isNotBlank() && businessCode.isNotBlank()) {
                    if (VerifyUtil.verifyIdCard(farenIdCard) && VerifyUtil.verifyUTF8(farenName)) {
                        mPresenter?.submitBusinessCert(businessName, businessCode, farenName, farenIdCard)
                    }
                } else {
                    Toasty.normal(mContext, "表单尚未填写完整").show()
                }
            } else {
                Toasty.normal(mContext, "请先勾选同意服务协议").show()
            }
        }

        findViewById<TextView>(R.id.business_cert_role_tv).onClick {
            SimpleWebActivity.open(mContext, "http://static.example/webpage/agreement/daibanxieyi.html")
        }
    }

    override fun fetchData() {
        mPresenter = BusinessCertPresenter().apply {
            init(this@BusinessCertActivity, DataManagerFactory.getDataManager())
        }
    }

    override fun attachLayoutId(): Int {
        return R.layout.business_cert_activity
    }

    override fun showBusinessCertSuccess() {
        SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
            .setTitleText("企业认证已提交成功")
            .setConfirmText("我知道了")
            .apply {
                // The refresh event and finish are tied to dismissal rather than to the confirm
                // button alone, so any way of closing the dialog leaves the screen.
                setOnDismissListener {
                    EventBus.getDefault().post(UserCenterActivity.UpdateUserInfoEvent())
                    finish()
                }
            }
            .show()
    }
}
