/*
 * Defines a category with nested choice groups and choice children, plus lookups over the shared
 * Res.categories list. getCategory resolves a key by id or name and feeds the icon and
 * choice-group lookups. getIntroduce and getUnit search the list directly, and most lookups fall
 * back to a default when nothing matches.
 */
package com.tellador.base.entity

import com.tellador.base.common.Res

/**
 * 分类实体
 */
data class Category(
    var id: Int = 0,
    var name: String = "",//分类
    var iconLight: String = "",//图标链接
    var iconDark: String = "",//图标链接
    var children: List<ChooseGroup> = emptyList(),//选择项列表
    var cityType: Int = 0,
    var introduce: List<String> = emptyList(),//介绍图片
    var unit: String = ""//单位
) {
    data class ChooseGroup(
        var id: Int = 0,
        var name: String = "",
        var icon: String = "",
        var children: List<ChooseChild> = emptyList()
    )

    data class ChooseChild(
        var id: Int = 0,
        var name: String = ""//选择子项
    )

    companion object {
        /**
         * A matched category returns its own icon even when that string is empty; only a missing
         * category gets a default URL, the white variant when dark is false.
         */
        fun getCategoryIcon(key: Any, dark: Boolean = false): String {
            return getCategory(key)?.run {
                if (dark) iconDark else iconLight
            } ?: if (dark) {
                "https://assets.example/category/category_icon.png"
            } else {
                "https://assets.example/category/category_icon_white.png"
            }
        }

        fun getChooseGroupList(key: Any): List<ChooseGroup> {
            return getCategory(key)?.children ?: emptyList()
        }

        // key 为 Int 时按 id 查找，为 String 时按名称查找
        fun getCategory(key: Any): Category? {
            return Res.categories.run {
                when (key) {
                    is Int -> {
                        find { it.id == key }
                    }

                    is String -> {
                        find { it.name == key }
                    }

                    else -> {
                        // Any other key type, such as a Long, matches nothing and yields null.
                        null
                    }
                }
            }
        }

        fun getIntroduce(categoryId: Int): List<String> {
            // Only a missing category gets the banner fallback; a found category with an empty
            // introduce list returns that empty list.
            return Res.categories.find { it.id == categoryId }?.introduce
                ?: listOf("https://assets.example/banner/2314545.png")
        }

        /**
         * Matches by name only; unknown names give an empty unit.
         */
        fun getUnit(categoryName: String): String {
            return Res.categories.find {
                it.name == categoryName
            }?.unit ?: ""
        }


    }

}
