/*
 * Holds saveBitmap, which opens the output file in try-with-resources so the stream closes whether
 * compressing succeeds or not. It returns compress's own result.
 */
package com.school.schoolpassjs.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/** File helpers of the annotation screens. */
public class FileUtils {

    /** Writes the bitmap to path + ".png"; false when it can't be written. */
    public static boolean saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        // The extension is always .png, whatever format is passed.
        try (FileOutputStream out = new FileOutputStream(path + ".png")) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
