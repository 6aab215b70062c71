// Stand-in for RichText's ImageHolder (com.zzhoujay.richtext, not served by Maven Central): the size an
// image of the rich text is shown at, which an ImageFixCallback may set.
package com.zzhoujay.richtext;

public class ImageHolder {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The size the image is decoded at. */
    public static class SizeHolder {
        public int width;
        public int height;
    }
}
