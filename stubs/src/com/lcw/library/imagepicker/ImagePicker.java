// Stand-in for com.lcw.library.imagepicker's ImagePicker (not served by Maven Central), written from the
// app's callers: a plain picker. start() opens ImagePickerActivity, which lists the picture files put in
// the app's Pictures folder (ImagePicker.folder(context), where a test or the user provides them) and
// returns the chosen paths under EXTRA_SELECT_IMAGES: pictures, or videos with showVideo(true) (showImage(false)
// leaves pictures out). The other options are kept; the camera is not offered.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class ImagePicker {
    public static final String EXTRA_SELECT_IMAGES = "selectItems";
    private static final ImagePicker INSTANCE = new ImagePicker();

    String title = "";
    public boolean showImage = true, showVideo;
    boolean singleType;
    ArrayList<String> imagePaths = new ArrayList<>();
    ImageLoader imageLoader;
    int maxCount = 1;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    /** The folder the picker lists pictures from. */
    public static File folder(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(context.getFilesDir(), "Pictures");
        dir.mkdirs();
        return dir;
    }

    public ImagePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImagePicker showCamera(boolean show) {
        return this;
    }

    public ImagePicker showImage(boolean show) {
        showImage = show;
        return this;
    }

    public ImagePicker showVideo(boolean show) {
        showVideo = show;
        return this;
    }

    public ImagePicker setSingleType(boolean single) {
        singleType = single;
        return this;
    }

    /** How many may be chosen; kept, the plain picker returns the one tapped. */
    public ImagePicker setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    /** The paths shown as already chosen. */
    public ImagePicker setImagePaths(ArrayList<String> paths) {
        imagePaths = paths == null ? new ArrayList<>() : paths;
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }
}
