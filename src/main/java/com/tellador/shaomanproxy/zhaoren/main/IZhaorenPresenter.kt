/*
 * Presenter calls the fragment makes on view creation, form click and destroy.
 */
package com.tellador.shaomanproxy.zhaoren.main

interface IZhaorenPresenter {
    fun onResume()

    fun showCategoryDialog()

    fun onDestroy()
}
