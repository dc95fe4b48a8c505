/*
 * Declares the actions a form presenter offers its view: start with a category and assignId, open
 * one picker per form field, switch the location type, submit with a mark string, and release with
 * onDestroy.
 */
package com.tellador.shaomanproxy.zhaoren.form

import android.support.v4.app.FragmentManager

interface IZhaorenFormPresenter{
    fun onCreate(category: String, assignId: String)
    fun showCategoryPicker()
    fun changeLocationType(type: Int)
    /**
     * The city picker is the only picker that needs a FragmentManager from the caller.
     */
    fun showCityPicker(manager: FragmentManager)
    fun showDaizhangQixian()
    fun showDaizhangShenbao()
    fun showDaizhangFuwu()
    fun showDaizhangGongsi()
    fun showShangbiaoZizhi()
    fun showShangbiaoDaiban()
    fun showZhuanliLeibie()
    fun showZhuanliFangshi()
    fun showZhuanliZhuti()
    fun showRuhuZhengshu()
    fun showRuhuChusheng()
    fun showRuhuXueli()
    fun showRuhuShebao()
    fun showGongsiLeixing()
    fun showGongsiDizhi()
    fun showGongsiQuyu()
    fun submit(mark: String)
    fun onDestroy()
}
