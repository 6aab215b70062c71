/*
 * Fixes images at a width of 300 like ImageWidthFixCallback, except that onInit does nothing, so
 * the width is only set from loading onward. TiXqsCallback uses this variant for the option text.
 */
package com.school.schoolpassjs.view

import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.callback.ImageFixCallback

class ImageWidthFixNoInitCallback : ImageFixCallback {
    override fun onInit(holder: ImageHolder?) {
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
