package com.tellador.shaomanproxy.userCenter.businessInfo

import com.luck.picture.lib.entity.LocalMedia
import com.tellador.base.data.IDataManager

/**
 * 商家信息
 */
interface IBusinessInfoPresenter {
    /**
     * @param view view
     * @param dataManager 数据
     */
    fun init(view: IBusinessInfoView, dataManager: IDataManager)

    /**
     * 释放View
     */
    fun destroy()

    /**
     * 提交商家信息
     * @param introduce 商家介绍
     * @param photoList 照片列表
     */
    fun submitBusinessInfo(introduce: String, photoList: List<LocalMedia>)
}
