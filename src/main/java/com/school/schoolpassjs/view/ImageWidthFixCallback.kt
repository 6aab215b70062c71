/*
 * Forces every image the rich text renderer reports to a width of 300 at each stage: init,
 * loading, size ready, image ready and failure. The sizes the renderer reports are ignored. A null
 * holder throws at the !! in each method.
 */
package com.school.schoolpassjs.view

import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.callback.ImageFixCallback

class ImageWidthFixCallback : ImageFixCallback {
    override fun onInit(holder: ImageHolder?) {
        holder!!.setWidth(300)
    }

    override fun onLoading(holder: ImageHolder?) {
        holder!!.setWidth(300)
    }

    override fun onSizeReady(
        holder: ImageHolder?,
        imageWidth: Int,
        imageHeight: Int,
        sizeHolder: ImageHolder.SizeHolder?
    ) {
        holder!!.setWidth(300)
    }

    override fun onImageReady(holder: ImageHolder?, width: Int, height: Int) {
        holder!!.setWidth(300)
    }

    override fun onFailure(holder: ImageHolder?, e: Exception?) {
        holder!!.setWidth(300)

    }

}
