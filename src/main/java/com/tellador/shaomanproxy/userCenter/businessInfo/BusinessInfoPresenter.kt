/*
 * Submits a business introduction and photo list: photos with a compressed path are uploaded
 * through OssHelper, the returned URLs replace their local paths, and the text and list go to
 * updateUserInfo. init must run first, because the view and data manager are read through nullable
 * fields that destroy clears, so after destroy a submit sends and shows nothing.
 */
package com.tellador.shaomanproxy.userCenter.businessInfo

import com.luck.picture.lib.entity.LocalMedia
import com.tellador.base.common.Res
import com.tellador.base.data.BaseObserver
import com.tellador.base.data.IDataManager
import com.tellador.base.data.OssHelper

/**
 * 商家信息
 */
class BusinessInfoPresenter : IBusinessInfoPresenter {
    private var mView: IBusinessInfoView? = null
    private var mDataManager: IDataManager? = null
    override fun init(view: IBusinessInfoView, dataManager: IDataManager) {
        mView = view
        mDataManager = dataManager
    }

    override fun destroy() {
        mView = null
        mDataManager = null
    }

    override fun submitBusinessInfo(introduce: String, photoList: List<LocalMedia>) {
        val images = mutableListOf<String>()
        // Builds one upload record per photo, keyed by the compressed path when there is one and
        // the original path otherwise; only compressed paths are collected into images for upload.
        val mediaFileList = photoList.map {
            if (null != it.compressPath) {
                images.add(it.compressPath)
            }
            val filePath = it.compressPath ?: it.path
            OssHelper.FileUploadInfo(filePath, filePath)
        }.toMutableList()
        // When no photo has a compressed path, nothing is uploaded and the local paths themselves
        // are submitted.
        if (images.isEmpty())
            submit(introduce, makeMediaPhotoList(photoList))
        else
            OssHelper().uploadFileList(
                "businessPhoto/",
                images,
                1,
                fileCallback = { fileUploadInfoList ->
                    fileUploadInfoList.forEach { info ->
                        mediaFileList.find {
                            // Each upload result is matched back to its record by path, so a
                            // result whose path matches no record is ignored.
                            it.path == info.path
                        }?.apply {
                            url = info.url
                        }
                    }
                    submit(introduce, makeFilePhotoList(mediaFileList))
                })
    }

    private fun makeFilePhotoList(photoFileList: List<OssHelper.FileUploadInfo>): MutableList<String> {
        // Only records whose url starts with http are kept, so a photo that was not uploaded, such
        // as one with no compressed path, is left out of the submitted list.
        return photoFileList.filter { it.url.startsWith("http") }
            .map { it.url }.toMutableList()
    }

    private fun makeMediaPhotoList(photoMediaList: List<LocalMedia>): MutableList<String> {
        return photoMediaList.map { it.path }.toMutableList()
    }

    private fun submit(introduce: String, photoList: MutableList<String>) {
        mapOf(
            "businessIntroduce" to introduce,
            "businessPhoto" to photoList
        ).let {
            val observable = mDataManager?.updateUserInfo(it)
            observable?.let { ob ->
                ob.subscribe(
                    BaseObserver<Any>(true)
                        .apply {
                            onSuccess {
                                // The cached user info changes only after the server call
                                // succeeds.
                                Res.userInfo.businessIntroduce = introduce
                                Res.userInfo.businessPhoto = photoList
                                mView?.showSubmitSuccess()
                            }
                        }
                )
            }
        }
    }
}
