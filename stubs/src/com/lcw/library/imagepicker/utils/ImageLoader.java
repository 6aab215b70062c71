// Stand-in for the image loader interface of com.lcw.library.imagepicker (not served by Maven Central),
// written from the app's callers: the app's GlideLoader implements it and the stand-in picker calls it.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    /** A thumbnail in the picker's list. */
    void loadImage(ImageView imageView, String imagePath);
}
