/*
 * Shows the signed-in user's profile and sends taps on its rows to the edit, certification,
 * service-category and VIP flows. onCreate builds a MeMainPresenter with a VipInteractor. Every
 * onResume has the presenter push Res.user through initView, which fills texts and icons and wires
 * the click handlers. onClick dispatches on view tags. Joining VIP goes through the presenter,
 * which answers with showVipSuccess. onDestroy detaches the view after the activity's own
 * teardown.
 */
package com.tellador.shaomanproxy.nav.me.meMain

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.cert.business.BusinessCertActivity
import com.tellador.shaomanproxy.cert.real.RealCertActivity
import com.tellador.shaomanproxy.common.AppManager
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.dialog.CCTipDialog
import com.tellador.shaomanproxy.dialog.CategorySelectDialog
import com.tellador.shaomanproxy.entity.User
import com.tellador.shaomanproxy.hello.HelloActivity
import com.tellador.shaomanproxy.interactor.vip.VipInteractor
import com.tellador.shaomanproxy.nav.me.meEdit.MeAvatarActivity
import com.tellador.shaomanproxy.nav.me.meEdit.MeEditActivity
import com.tellador.ui.widget.CircleImageView
import com.tellador.base.utils.DateUtil
import com.tellador.base.utils.GlideUtil

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class MeMainActivity : BaseActivity(), IMeMainView, View.OnClickListener {
    private var presenter: IMeMainPresenter? = null
    /**
     * Assigned only in initView; onClick can read it because the listeners it serves are attached
     * in that same call, after this assignment.
     */
    private lateinit var user: User

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.me_main_activity)
        // Created before any onResume, which dereferences it with !!.
        presenter = MeMainPresenter(this, VipInteractor())
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the page re-reads Res.user after returning
        // from the edit, avatar or certification screens.
        presenter!!.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter's view reference so a VIP request that finishes later does not call
        // back into this activity.
        presenter!!.onDestroy()
    }

    override fun getViewContext(): Context {
        return getContext()
    }

    @SuppressLint("SetTextI18n")
    override fun initView(user: User) {
        this.user = user
        GlideUtil.setImage(getContext(), user.userAvatar, findViewById<CircleImageView>(R.id.me_main_avatar_iv))
        findViewById<TextView>(R.id.me_main_nickname_tv).text = user.userNickname
        findViewById<CircleImageView>(R.id.me_main_avatar_iv).onClick {
            startActivity<MeAvatarActivity>()
        }
        // Each badge shows the verified label and green icon when its check holds. Service
        // certification counts as done only for userRole 2, while the other two need a flag of 1.
        setUnCerted(findViewById(R.id.me_main_certed_tv), findViewById(R.id.me_main_certed_iv), user.userCerted == 1)
        setUnCerted(findViewById(R.id.me_main_business_certed_tv), findViewById(R.id.me_main_business_certed_iv), user.userBusinessCerted == 1)
        setUnCerted(findViewById(R.id.me_main_service_certed_tv), findViewById(R.id.me_main_service_certed_iv), user.userRole == 2)
        // A nonzero userAge is shown as a decade label, e.g. 9 gives "90后"; 0 falls back to a
        // placeholder, as do the empty strings below.
        val age = if (user.userAge != 0) {
            user.userAge.toString() + "0后"
        } else {
            "年龄"
        }
        val constell = if (user.userConstellation.isNotEmpty()) {
            user.userConstellation
        } else {
            "星座"
        }
        val industry = if (user.userIndustry.isNotEmpty()) {
            user.userIndustry
        } else {
            "行业"
        }
        // The three job steps combine company and position: company only gives the company,
        // position only gives the position, both give "company-position" (e.g. "A" and "B" give
        // "A-B"), and neither leaves the placeholder.
        var job = if (user.userBusiness.isNotEmpty()) {
            user.userBusiness
        } else {
            "公司"
        }
        job = if (user.userJob.isNotEmpty() && user.userBusiness.isEmpty()) {
            user.userJob
        } else {
            job
        }
        job = if (user.userJob.isNotEmpty() && user.userBusiness.isNotEmpty()) {
            user.userBusiness + "-" + user.userJob
        } else {
            job
        }
        val sign = if (user.userSign.isNotEmpty()) {
            user.userSign
        } else {
            "还未填写个性签名，介绍一下自己吧"
        }
        findViewById<TextView>(R.id.me_main_age_constellation_tv).text = "$age·$constell"
        findViewById<TextView>(R.id.me_main_industry_job_tv).text = "$industry·$job"
        findViewById<TextView>(R.id.me_main_sign_tv).text = sign
        // Any userSex other than 1 or 2 leaves the icon unchanged.
        if (user.userSex == 1) {
            findViewById<ImageView>(R.id.me_main_sex_iv).setImageResource(R.mipmap.nan)
        } else if (user.userSex == 2) {
            findViewById<ImageView>(R.id.me_main_sex_iv).setImageResource(R.mipmap.nv)
        }
        // Expiry is read from Res.user, not the user parameter, and the label is set only while
        // the expiry is still in the future.
        if (Res.user.userVip.vipTimeoutAt > DateUtil.nowTimeStamp()) {
            findViewById<TextView>(R.id.me_main_vip_tv).text = "会员到期时间" + DateUtil.timeStamp2Date(Res.user.userVip.vipTimeoutAt, "MM月dd日")
        }

        // These tags are the keys onClick switches on, so a tag and its when branch must be
        // changed together.
        findViewById<ImageView>(R.id.me_main_back_iv).tag = "back"
        findViewById<RelativeLayout>(R.id.me_main_real_certed_rl).tag = "real"
        findViewById<RelativeLayout>(R.id.me_main_service_certed_rl).tag = "service"
        findViewById<RelativeLayout>(R.id.me_main_business_certed_rl).tag = "business"
        findViewById<RelativeLayout>(R.id.me_main_vip_level_rl).tag = "vip"
        findViewById<TextView>(R.id.me_main_edit_tv).tag = "edit"

        findViewById<ImageView>(R.id.me_main_back_iv).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.me_main_real_certed_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.me_main_service_certed_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.me_main_business_certed_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.me_main_vip_level_rl).setOnClickListener(this)
        findViewById<TextView>(R.id.me_main_edit_tv).setOnClickListener(this)
    }

    /**
     * Views without one of the known tags fall through the when and do nothing.
     */
    override fun onClick(v: View) {
        when (v.tag) {
            "back" -> {
                finish()
            }

            "real" -> {
                if (user.userCerted == 1) {
                    toast("已经认证好了哟")
                } else {
                    startActivity<RealCertActivity>()
                }
            }

            "service" -> {
                // For userRole 1, a successful submission clears the whole activity stack and
                // restarts at HelloActivity; for other roles it only shows a success toast. In
                // both cases success means the first list entry is "success".
                if (user.userRole == 1) {
                    CategorySelectDialog(getContext(), 2, object : CategorySelectDialog.OnSelectorDismissListener {
                        override fun onDismiss(res: List<String>) {
                            if (res[0] == "success") {
                                AppManager.finishAllActivity()
                                startActivity<HelloActivity>()
                            } else {
                                toast("提交失败")
                            }
                        }
                    })
                } else {
                    CategorySelectDialog(getContext(), 2, object : CategorySelectDialog.OnSelectorDismissListener {
                        override fun onDismiss(res: List<String>) {
                            if (res[0] == "success") {
                                toast("更新代办服务成功")
                            } else {
                                toast("提交失败")
                            }
                        }
                    })
                }
            }

            "business" -> {
                if (user.userBusinessCerted == 1) {
                    toast("已经认证好了哟")
                } else {
                    startActivity<BusinessCertActivity>()
                }
            }

            "vip" -> {
                // An expiry strictly earlier than now makes the presenter join VIP; otherwise a
                // tip dialog shows the full expiry date and its ok does nothing. At an expiry
                // exactly equal to now, initView leaves the label unset and this branch shows the
                // dialog.
                if (Res.user.userVip.vipTimeoutAt < DateUtil.nowTimeStamp()) {
                    presenter!!.joinVip()
                } else {
                    CCTipDialog(getContext(), "您的会员到期时间：" + DateUtil.timeStamp2Date(Res.user.userVip.vipTimeoutAt, "yyyy年MM月dd日"), object : CCTipDialog.OnTipDialogClickListener {
                        override fun ok() {

                        }
                    })
                }
            }

            "edit" -> {
                startActivity<MeEditActivity>()
            }
        }
    }

    /*
    开通会员成功
     */
    override fun showVipSuccess() {
        // The label is refreshed only when ok is tapped, using whatever expiry Res.user holds at
        // that moment.
        CCTipDialog(getContext(), "恭喜您成功获赠一个月示例代办会员~", object : CCTipDialog.OnTipDialogClickListener {
            @SuppressLint("SetTextI18n")
            override fun ok() {
                findViewById<TextView>(R.id.me_main_vip_tv).text = "会员到期时间" + DateUtil.timeStamp2Date(Res.user.userVip.vipTimeoutAt, "yyyy年MM月dd日")
            }
        })
    }

    /**
     * Shared by the three certification rows; despite the name, it sets both the certified and the
     * uncertified state.
     */
    private fun setUnCerted(tv: TextView, iv: ImageView, certed: Boolean) {
        if (certed) {
            tv.text = "已认证"
            iv.setImageResource(R.mipmap.ok_circle_green)
        } else {
            tv.text = "未认证"
            iv.setImageResource(R.mipmap.ok_circle_gray)
        }
    }
}
