/*
 * Form screen callbacks for the area choice, city, category and submit success.
 */
package com.tellador.shaomanproxy.customerMainForm

import com.zaaach.citypicker.model.City

interface ICustomerFormView {
    fun setNationalArea()
    fun setLocalArea()
    fun setCity(city: City)
    fun setCategory(categoryName: String)
    fun showSubmitSuccess()
}
