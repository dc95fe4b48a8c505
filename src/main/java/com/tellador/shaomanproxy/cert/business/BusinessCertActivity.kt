/*
 * Collects an enterprise certification form (enterprise name, enterprise code, real name and ID
 * card) and sends it through the cert interactor. A checkbox listener sets the submit button's
 * colour and whether it can be clicked. The click handler reads all four fields, stops with a
 * toast if the check fails, and otherwise calls businessCert. On success it sets the shared user's
 * business-cert flag to 1 and shows a tip dialog; dismissing that dialog finishes the activity. A
 * text link opens an agreement page in SimpleWebActivity.
 */
package com.tellador.shaomanproxy.cert.business

import android.os.Bundle
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.base.common.Constants
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.interactor.OnInteractorListener
import com.tellador.shaomanproxy.interactor.user.CertInteractor
import com.tellador.shaomanproxy.interactor.user.ICertInteractor
import com.tellador.ui.widget.circleCheckBox.CircleCheckBox
import com.tellador.base.utils.VerifyUtil
import com.tellador.shaomanproxy.web.SimpleWebActivity
import kotlinx.android.synthetic.main.cert_business_activity.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class BusinessCertActivity : BaseActivity() {

    /**
     * Created in onCreate before initViews runs, so the click handler set up there can use it;
     * lateinit means any read before that point throws.
     */
    private lateinit var certInteractor: ICertInteractor
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cert_business_activity)
        certInteractor = CertInteractor()
        initViews()
    }

    private fun initViews() {
        // The checked state controls both look and behaviour: checked gives white text and a
        // clickable button, unchecked gives the midsalmon colour and blocks clicks.
        business_cert_cb.setCheckedChangeListener(object : CircleCheckBox.OnCbCheckedChangeListener {
            override fun onCheckedChange(isChecked: Boolean) {
                if (isChecked) {
                    business_cert_btn.setTextColor(resources.getColor(R.color.white))
                    business_cert_btn.isClickable = true
                } else {
                    business_cert_btn.setTextColor(resources.getColor(R.color.midsalmon))
                    business_cert_btn.isClickable = false
                }
            }
        })
        business_cert_btn.onClick {
            val enterpriseName = business_cert_name_et.text.toString()
            val enterpriseCode = business_cert_number_et.text.toString()
            val realName = business_cert_person_name_et.text.toString()
            val idCard = business_cert_id_card_et.text.toString()

            // All four values go to VerifyUtil.isNotEmpty as one array, and the request is sent
            // only when that call returns true.
            if (!VerifyUtil.isNotEmpty(arrayOf(enterpriseName, enterpriseCode, realName, idCard))) {
                toast("表单尚未填写完成")
                return@onClick
            }

            // Only onSuccess is overridden here, so the flag update and dialog below run just on
            // that callback.
            certInteractor.businessCert(enterpriseName, enterpriseCode, realName, idCard, object : OnInteractorListener<Any> {
                            override fun onSuccess(msg: String?, res: Any?) {
                                // Marks the shared Res.user record as business-certified (1), so
                                // later reads of that field see the new state.
                                Res.user.userBusinessCerted = 1
                                CCTipDialog(getContext(), "恭喜您企业认证成功", object : CCTipDialog.OnTipDialogClickListener {
                                    // Dismissing the tip dialog is what closes this activity; ok
                                    // does nothing of its own.
                                    override fun onDismiss() {
                                        finish()
                                    }

                                    override fun ok() {

                                    }
                                })
                            }
                        })
        }

        business_cert_xieyi_tv.onClick {
            startActivity<SimpleWebActivity>("url" to Constants.H5_BUSINESS_CERT_ROLE_URL, "title" to "代办协议")
        }

        // Runs after the listeners are attached, so the button starts unclickable until the
        // checkbox reports a checked state. Only clickability is set here; the text colour stays
        // as the layout defines it.
        business_cert_btn.isClickable = false
    }
}
