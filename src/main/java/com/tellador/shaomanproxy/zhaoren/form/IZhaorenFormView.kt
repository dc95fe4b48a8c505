/*
 * Declares what a form view must offer its presenter: a Context, initial setup with the located
 * city, one setter per form field that shows the chosen value as a string, and feedback for a
 * successful submit or a toast message.
 */
package com.tellador.shaomanproxy.zhaoren.form

import android.content.Context

interface IZhaorenFormView{
    fun getViewContext(): Context
    fun initView(locatedCity: String)
    fun setCategory(category: String)
    fun setCity(city: String)
    /**
     * The type code and the selected city arrive together in one call, so the view gets both
     * values at the same time.
     */
    fun setLocationType(type: Int, selectCity: String)
    fun setDaizhangQixian(qixian: String)
    fun setDaizhangShenbao(shenbao: String)
    fun setDaizhangFuwu(fuwu: String)
    fun setDaizhangGongsi(gongsi: String)
    fun setShangbiaoZizhi(zizhi: String)
    fun setShangbiaoDaiban(daiban: String)
    fun setZhuanliLeibie(leibie: String)
    fun setZhuanliFangshi(fangshi: String)
    fun setZhuanliZhuti(zhuti: String)
    fun setRuhuZhengshu(zhengshu: String)
    fun setRuhuChusheng(chusheng: String)
    fun setRuhuXueli(xueli: String)
    fun setRuhuShebao(shebao: String)
    fun setGongsiLeixing(leixing: String)
    fun setGongsiDizhi(dizhi: String)
    fun setGongsiQuyu(quyu: String)
    fun showSubmitSuccess()
    fun showToast(msg: String)
}
