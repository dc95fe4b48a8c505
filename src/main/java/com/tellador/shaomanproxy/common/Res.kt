package com.tellador.shaomanproxy.common

import com.tellador.shaomanproxy.entity.Category
import com.tellador.shaomanproxy.entity.User

/**
 * The older screens' shared state: the user, the categories and the located place. The screens
 * use both the property and the get/set style, so the fields are @JvmField with explicit accessors.
 */
object Res {
    const val SUCCESS = "success"

    @JvmField
    var user: User = User()

    @JvmField
    var categories: List<Category> = listOf()

    @JvmField
    var locationMap: HashMap<String, String?> = hashMapOf()

    @JvmField
    var newQuoteJumpable: Boolean = true

    @JvmField
    var categoryIcon: String = ""

    fun setUser(user: User) {
        this.user = user
    }

    fun setCategories(categories: List<Category>) {
        this.categories = categories
    }

    fun getCategories(): List<Category> = categories

    fun setLocationMap(locationMap: HashMap<String, String>) {
        this.locationMap = HashMap(locationMap)
    }

    fun getCategoryIcon(): String = categoryIcon
}
