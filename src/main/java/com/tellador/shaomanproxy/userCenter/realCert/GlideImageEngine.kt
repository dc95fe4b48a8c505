/*
 * Image loader for the image browser that ignores the context and extra view, handing the URL and
 * target ImageView to GlideUtil.setImage.
 */
package com.tellador.shaomanproxy.userCenter.realCert

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.maning.imagebrowserlibrary.ImageEngine
import com.tellador.base.utils.GlideUtil

object GlideImageEngine : ImageEngine {
    override fun loadImage(
        context: Context?,
        url: String,
        imageView: ImageView,
        view: View?
    ) {
        GlideUtil.setImage(imageView, url)
    }
}
