/*
 * Hosts a service order form whose visible section depends on a category, and passes every user
 * action to a presenter that answers through the view callbacks below. onCreate reads the
 * "category" and "assignId" extras, builds the presenter with a CustomerOrderInteractor and hands
 * both values to it. initView tags each clickable view and sets this activity as its listener, so
 * no field reacts to taps until initView has run. onClick turns a tag into a presenter call. Most
 * field setters then open the presenter's picker for the next field of the same section, so
 * choosing one value leads on to the next.
 */
package com.tellador.shaomanproxy.zhaoren.form

import android.content.Context
import android.os.Bundle
import android.view.View
import com.tellador.shaomanproxy.R
import com.tellador.shaomanproxy.common.BaseActivity
import com.tellador.shaomanproxy.common.Res
import com.tellador.shaomanproxy.interactor.order.CustomerOrderInteractor
import com.tellador.base.utils.GlideUtil
import kotlinx.android.synthetic.main.zhaoren_form_activity.*
import org.jetbrains.anko.toast

/**
 * The activity is its own click listener, so the single onClick below serves every tagged view and
 * tells them apart only by tag.
 */
class ZhaorenFormActivity : BaseActivity(), IZhaorenFormView, View.OnClickListener {

    /**
     * Assigned in onCreate before presenter.onCreate runs, and used by onClick and by several
     * setters to open the next picker.
     */
    private lateinit var presenter: IZhaorenFormPresenter

    /**
     * Starts as the "category" extra; setCategory replaces it only with a non-empty value, so an
     * empty argument keeps the current category.
     */
    private lateinit var mCategory: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zhaoren_form_activity)

        mCategory = getContext().intent.getStringExtra("category")

        // A missing "assignId" extra becomes an empty string rather than null before it reaches
        // the presenter.
        val assignId = getContext().intent.getStringExtra("assignId") ?: ""

        presenter = ZhaorenFormPresenter(this, CustomerOrderInteractor())
        // From here on the presenter drives the screen through the IZhaorenFormView callbacks
        // implemented in this class.
        presenter.onCreate(mCategory, assignId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter's own cleanup runs after the activity's super.onDestroy.
        presenter.onDestroy()
    }


    override fun getViewContext(): Context {
        return getContext()
    }

    /**
     * Tag strings need not match view names: the qixian view is tagged "daizhang_suozaidi", and
     * onClick maps that tag to showDaizhangQixian, so renaming a tag means changing the matching
     * onClick branch too.
     */
    override fun initView(locatedCity: String) {
        zhaoren_form_city_tv.text = locatedCity

        // Tags are used by onClick to tell the clicked views apart
        zhaoren_form_daizhang_qixian_tv.tag = "daizhang_suozaidi"
        zhaoren_form_daizhang_fuwu_tv.tag = "daizhang_fuwu"
        zhaoren_form_daizhang_gongsi_tv.tag = "daizhang_gongsi"
        zhaoren_form_daizhang_shenbao_tv.tag = "daizhang_shenbao"
        zhaoren_form_zhuanli_leibie_tv.tag = "zhuanli_leibie"
        zhaoren_form_zhuanli_fangshi_tv.tag = "zhuanli_fangshi"
        zhaoren_form_zhuanli_zhuti_tv.tag = "zhuanli_zhuti"
        zhaoren_form_ruhu_nianling_tv.tag = "ruhu_nianling"
        zhaoren_form_ruhu_xueli_tv.tag = "ruhu_xueli"
        zhaoren_form_ruhu_shebao_tv.tag = "ruhu_shebao"
        zhaoren_form_ruhu_zhengshu_tv.tag = "ruhu_zhengshu"
        zhaoren_form_shangbiao_zizhi_tv.tag = "shangbiao_zizhi"
        zhaoren_form_shangbiao_daiban_tv.tag = "shangbiao_daiban"
        zhaoren_form_gongsi_leixing_tv.tag = "gongsi_leixing"
        zhaoren_form_gongsi_dizhi_tv.tag = "gongsi_dizhi"
        zhaoren_form_gongsi_quyu_tv.tag = "gongsi_quyu"
        // The two tab layouts carry tags like the text fields, so the same onClick switches
        // between local and nationwide.
        zhaoren_form_quanguo_ll.tag = "quanguo"
        zhaoren_form_tongcheng_ll.tag = "tongcheng"
        zhaoren_form_city_tv.tag = "city"
        zhaoren_form_category_tv.tag = "category"
        zhaoren_form_submit_tv.tag = "submit"

        zhaoren_form_daizhang_qixian_tv.setOnClickListener(this)
        zhaoren_form_daizhang_fuwu_tv.setOnClickListener(this)
        zhaoren_form_daizhang_gongsi_tv.setOnClickListener(this)
        zhaoren_form_daizhang_shenbao_tv.setOnClickListener(this)
        zhaoren_form_zhuanli_leibie_tv.setOnClickListener(this)
        zhaoren_form_zhuanli_fangshi_tv.setOnClickListener(this)
        zhaoren_form_zhuanli_zhuti_tv.setOnClickListener(this)
        zhaoren_form_ruhu_nianling_tv.setOnClickListener(this)
        zhaoren_form_ruhu_xueli_tv.setOnClickListener(this)
        zhaoren_form_ruhu_shebao_tv.setOnClickListener(this)
        zhaoren_form_ruhu_zhengshu_tv.setOnClickListener(this)
        zhaoren_form_shangbiao_zizhi_tv.setOnClickListener(this)
        zhaoren_form_shangbiao_daiban_tv.setOnClickListener(this)
        zhaoren_form_gongsi_quyu_tv.setOnClickListener(this)
        zhaoren_form_gongsi_dizhi_tv.setOnClickListener(this)
        zhaoren_form_gongsi_leixing_tv.setOnClickListener(this)
        zhaoren_form_quanguo_ll.setOnClickListener(this)
        zhaoren_form_tongcheng_ll.setOnClickListener(this)
        zhaoren_form_city_tv.setOnClickListener(this)
        zhaoren_form_category_tv.setOnClickListener(this)
        zhaoren_form_submit_tv.setOnClickListener(this)
    }

    /**
     * v.tag is compared with string constants, so a view with no tag or an unlisted tag falls
     * through the when and nothing happens.
     */
    override fun onClick(v: View) {
        when (v.tag) {
            "daizhang_suozaidi" -> {
                presenter.showDaizhangQixian()
            }

            "daizhang_gongsi" -> {
                presenter.showDaizhangGongsi()
            }

            "daizhang_fuwu" -> {
                presenter.showDaizhangFuwu()
            }

            "daizhang_shenbao" -> {
                presenter.showDaizhangShenbao()
            }

            "zhuanli_leibie" -> {
                presenter.showZhuanliLeibie()
            }

            "zhuanli_fangshi" -> {
                presenter.showZhuanliFangshi()
            }

            "zhuanli_zhuti" -> {
                presenter.showZhuanliZhuti()
            }

            "ruhu_nianling" -> {
                // The "ruhu_nianling" tag opens the presenter's chusheng picker, whose result
                // setRuhuChusheng writes back into the nianling view.
                presenter.showRuhuChusheng()
            }

            "ruhu_xueli" -> {
                presenter.showRuhuXueli()
            }

            "ruhu_shebao" -> {
                presenter.showRuhuShebao()
            }

            "ruhu_zhengshu" -> {
                presenter.showRuhuZhengshu()
            }

            "shangbiao_zizhi" -> {
                presenter.showShangbiaoZizhi()
            }

            "shangbiao_daiban" -> {
                presenter.showShangbiaoDaiban()
            }

            "gongsi_leixing" -> {
                presenter.showGongsiLeixing()
            }

            "gongsi_dizhi" -> {
                presenter.showGongsiDizhi()
            }

            "gongsi_quyu" -> {
                presenter.showGongsiQuyu()
            }

            "quanguo" -> {
                // Passes 2 for the "quanguo" tab and 1 for "tongcheng"; setLocationType uses the
                // same two codes for its branches.
                presenter.changeLocationType(2)
            }

            "tongcheng" -> {
                presenter.changeLocationType(1)
            }

            "city" -> {
                // The presenter gets the activity's support fragment manager to show the city
                // picker.
                presenter.showCityPicker(supportFragmentManager)
            }

            "category" -> {
                presenter.showCategoryPicker()
            }

            "submit" -> {
                // The remark is sent as plain text, and an empty field gives an empty string.
                presenter.submit(zhaoren_form_mark_et.text.toString())
            }
        }
    }

    /**
     * Type 1 highlights the local tab, shows selectCity and lets the city view be tapped; type 2
     * highlights the remote tab, shows 全国 and ignores selectCity; any other value changes nothing.
     */
    override fun setLocationType(type: Int, selectCity: String) {
        when (type) {
            1 -> {
                zhaoren_form_remote_tv.setTextColor(getContext().resources.getColor(R.color.gray_text))
                zhaoren_form_local_tv.setTextColor(getContext().resources.getColor(R.color.darkorange))
                zhaoren_form_remote_tv.paint.isFakeBoldText = false
                zhaoren_form_local_tv.paint.isFakeBoldText = true
                zhaoren_form_local_line.visibility = View.VISIBLE
                zhaoren_form_remote_line.visibility = View.INVISIBLE
                zhaoren_form_city_tv.text = selectCity
                // Needed because the type 2 branch turns clicks off; without this, the city picker
                // could not be reopened after switching back from nationwide.
                zhaoren_form_city_tv.isClickable = true
            }
            2 -> {
                zhaoren_form_remote_tv.setTextColor(getContext().resources.getColor(R.color.darkorange))
                zhaoren_form_local_tv.setTextColor(getContext().resources.getColor(R.color.gray_text))
                zhaoren_form_remote_tv.paint.isFakeBoldText = true
                zhaoren_form_local_tv.paint.isFakeBoldText = false
                zhaoren_form_local_line.visibility = View.INVISIBLE
                zhaoren_form_remote_line.visibility = View.VISIBLE
                zhaoren_form_city_tv.text = "全国"
                // With isClickable false the city view no longer calls onClick, so the "city"
                // branch cannot open a picker while nationwide is selected.
                zhaoren_form_city_tv.isClickable = false
            }
        }
    }

    override fun setCity(city: String) {
        zhaoren_form_city_tv.text = city
    }

    /**
     * Example: started with 公司代账, setCategory("") keeps 公司代账, redraws its label and icon, and
     * reopens its first picker.
     */
    override fun setCategory(category: String) {
        if (category.isNotEmpty()) {
            mCategory = category
        }
        zhaoren_form_category_tv.text = mCategory

        // Every entry whose name matches sets the icon; when none matches, the icon keeps its
        // previous image.
        Res.categories.forEach {
            if (it.categoryName == mCategory) {
                GlideUtil.setImage(getContext(), it.categoryImg, zhaoren_form_category_iv)
            }
        }

        // Exactly one of the five sections stays visible, and its first picker opens at once; an
        // unknown category hides all five and opens no picker.
        when (mCategory) {
            "专利申请" -> {
                zhaoren_form_zhuanli.visibility = View.VISIBLE
                zhaoren_form_daizhang.visibility = View.GONE
                zhaoren_form_ruhu.visibility = View.GONE
                zhaoren_form_shangbiao.visibility = View.GONE
                zhaoren_form_gongsi.visibility = View.GONE

                // Starts the patent chain: setZhuanliLeibie opens fangshi, setZhuanliFangshi opens
                // zhuti, and setZhuanliZhuti ends it.
                presenter.showZhuanliLeibie()
            }

            "代办入户" -> {
                zhaoren_form_ruhu.visibility = View.VISIBLE
                zhaoren_form_daizhang.visibility = View.GONE
                zhaoren_form_shangbiao.visibility = View.GONE
                zhaoren_form_zhuanli.visibility = View.GONE
                zhaoren_form_gongsi.visibility = View.GONE

                // Starts the household chain: chusheng, then shebao, xueli and zhengshu, each
                // opened by the setter before it.
                presenter.showRuhuChusheng()
            }

            "公司代账" -> {
                zhaoren_form_daizhang.visibility = View.VISIBLE
                zhaoren_form_ruhu.visibility = View.GONE
                zhaoren_form_shangbiao.visibility = View.GONE
                zhaoren_form_zhuanli.visibility = View.GONE
                zhaoren_form_gongsi.visibility = View.GONE

                presenter.showDaizhangQixian()
            }

            "公司注册" -> {
                zhaoren_form_gongsi.visibility = View.VISIBLE
                zhaoren_form_zhuanli.visibility = View.GONE
                zhaoren_form_daizhang.visibility = View.GONE
                zhaoren_form_ruhu.visibility = View.GONE
                zhaoren_form_shangbiao.visibility = View.GONE

                presenter.showGongsiLeixing()
            }

            "注册商标" -> {
                zhaoren_form_shangbiao.visibility = View.VISIBLE
                zhaoren_form_daizhang.visibility = View.GONE
                zhaoren_form_ruhu.visibility = View.GONE
                zhaoren_form_zhuanli.visibility = View.GONE
                zhaoren_form_gongsi.visibility = View.GONE

                presenter.showShangbiaoZizhi()
            }

            else -> {
                zhaoren_form_daizhang.visibility = View.GONE
                zhaoren_form_ruhu.visibility = View.GONE
                zhaoren_form_shangbiao.visibility = View.GONE
                zhaoren_form_zhuanli.visibility = View.GONE
                zhaoren_form_gongsi.visibility = View.GONE
            }
        }
    }

    /**
     * Last step of the bookkeeping chain, so unlike the other bookkeeping setters it opens no
     * further picker.
     */
    override fun setDaizhangShenbao(shenbao: String) {
        zhaoren_form_daizhang_shenbao_tv.text = shenbao
    }

    /**
     * Since this setter always opens the fuwu picker, choosing an early field again, through a
     * click or a category reset, prompts again for every later field of the section.
     */
    override fun setDaizhangQixian(qixian: String) {
        zhaoren_form_daizhang_qixian_tv.text = qixian
        presenter.showDaizhangFuwu()
    }

    override fun setDaizhangFuwu(fuwu: String) {
        zhaoren_form_daizhang_fuwu_tv.text = fuwu
        presenter.showDaizhangGongsi()
    }

    override fun setDaizhangGongsi(gongsi: String) {
        zhaoren_form_daizhang_gongsi_tv.text = gongsi
        presenter.showDaizhangShenbao()
    }

    /**
     * The trademark chain has two steps: zizhi leads to daiban, and setShangbiaoDaiban ends it.
     */
    override fun setShangbiaoZizhi(zizhi: String) {
        zhaoren_form_shangbiao_zizhi_tv.text = zizhi
        presenter.showShangbiaoDaiban()
    }

    override fun setShangbiaoDaiban(daiban: String) {
        zhaoren_form_shangbiao_daiban_tv.text = daiban
    }

    override fun setZhuanliFangshi(fangshi: String) {
        zhaoren_form_zhuanli_fangshi_tv.text = fangshi
        presenter.showZhuanliZhuti()
    }

    override fun setZhuanliLeibie(leibie: String) {
        zhaoren_form_zhuanli_leibie_tv.text = leibie
        presenter.showZhuanliFangshi()
    }

    /**
     * Final patent step, so no further picker opens.
     */
    override fun setZhuanliZhuti(zhuti: String) {
        zhaoren_form_zhuanli_zhuti_tv.text = zhuti
    }

    override fun setRuhuChusheng(chusheng: String) {
        zhaoren_form_ruhu_nianling_tv.text = chusheng
        presenter.showRuhuShebao()
    }

    /**
     * In the household chain shebao comes before xueli, even though the click handlers list xueli
     * first.
     */
    override fun setRuhuShebao(shebao: String) {
        zhaoren_form_ruhu_shebao_tv.text = shebao
        presenter.showRuhuXueli()
    }

    override fun setRuhuXueli(xueli: String) {
        zhaoren_form_ruhu_xueli_tv.text = xueli
        presenter.showRuhuZhengshu()
    }

    /**
     * Final household step, so no further picker opens.
     */
    override fun setRuhuZhengshu(zhengshu: String) {
        zhaoren_form_ruhu_zhengshu_tv.text = zhengshu
    }

    override fun setGongsiDizhi(dizhi: String) {
        zhaoren_form_gongsi_dizhi_tv.text = dizhi
        presenter.showGongsiQuyu()
    }

    /**
     * Company registration order: leixing opens dizhi, and setGongsiDizhi opens quyu.
     */
    override fun setGongsiLeixing(leixing: String) {
        zhaoren_form_gongsi_leixing_tv.text = leixing
        presenter.showGongsiDizhi()
    }

    /**
     * Final company step, so no further picker opens.
     */
    override fun setGongsiQuyu(quyu: String) {
        zhaoren_form_gongsi_quyu_tv.text = quyu
    }

    /**
     * Closes the form after the success toast, so the user goes back to the previous screen.
     */
    override fun showSubmitSuccess() {
        toast("恭喜您！下单成功")
        finish()
    }

    override fun showToast(msg: String) {
        toast(msg)
    }
}
