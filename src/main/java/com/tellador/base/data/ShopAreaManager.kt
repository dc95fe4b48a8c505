/*
 * Caches the city-picker database's cities, sorted by code, and derives provinces, per-province
 * cities and name-to-code lookups from that cache. init must run first, since every getter
 * dereferences the cache with !! and throws while it is null.
 */
package com.tellador.base.data

import android.content.Context
import com.tellador.base.entity.shopArea.Province
import com.zaaach.citypicker.db.DBManager
import com.zaaach.citypicker.model.City

object ShopAreaManager {


    private var shopAreaList: List<com.zaaach.citypicker.model.City>? = null

    private var mProvinceSet: LinkedHashSet<Province>? = null
    fun init(context: Context) {
        if (shopAreaList == null) {
            shopAreaList =
                DBManager(context).allCities.sortedBy { it.code }
        }
    }

    /**
     * 获取所有省份
     */
    fun getProvinceList(): List<Province> {
        // Rebuilt whenever empty; LinkedHashSet keeps provinces in first-seen order of the
        // code-sorted list.
        if (mProvinceSet == null || mProvinceSet!!.isEmpty()) {
            mProvinceSet = LinkedHashSet()
            shopAreaList!!.forEach {
                mProvinceSet?.add(Province(it.province))
            }
        }
        return mProvinceSet!!.toList()
    }

    /**
     * 获取某个省份的城市
     */
    fun getCityList(provinceName: String) : List<com.tellador.base.entity.shopArea.City> {
        val list = arrayListOf<com.tellador.base.entity.shopArea.City>()
        shopAreaList!!.filter {
            it.province == provinceName
        }.forEach {
            // The HashSet copy on return loses this code-sorted order.
            list.add(com.tellador.base.entity.shopArea.City(it.code, it.name ))
        }
        //去重
        return ArrayList(HashSet(list))
    }

    /**
     * 获取城市编号
     */
    fun getCityCode(cityName : String) : String{
        // First match in code order wins; an unknown name yields an empty string.
        return shopAreaList!!.firstOrNull {
            it.name == cityName
        }?.code ?:""
    }

}
