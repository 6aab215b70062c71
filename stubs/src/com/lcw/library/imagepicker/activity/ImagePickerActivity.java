// Stand-in for com.lcw.library.imagepicker's picker screen (not served by Maven Central): lists the picture
// (and, when asked, video) files of ImagePicker.folder(this), each with its thumbnail drawn by the app's ImageLoader; a tap returns
// that file's path under ImagePicker.EXTRA_SELECT_IMAGES with RESULT_OK. Back returns RESULT_CANCELED.
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ImagePickerActivity extends Activity {
    private final List<File> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePicker picker = ImagePicker.getInstance();
        setTitle(picker.getTitle());
        File[] files = ImagePicker.folder(this).listFiles(f -> f.isFile()
                && (picker.showImage && f.getName().toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif|webp|bmp)")
                || picker.showVideo && f.getName().toLowerCase(Locale.ROOT).matches(".*\\.(mp4|3gp|mkv|webm)")));
        if (files != null) {
            Arrays.sort(files);
            pictures.addAll(Arrays.asList(files));
        }
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Object getItem(int position) {
                return pictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(ImagePickerActivity.this);
                row.setPadding(16, 16, 16, 16);
                ImageView thumb = new ImageView(ImagePickerActivity.this);
                row.addView(thumb, new LinearLayout.LayoutParams(120, 120));
                TextView name = new TextView(ImagePickerActivity.this);
                name.setPadding(24, 0, 0, 0);
                name.setText(pictures.get(position).getName());
                row.addView(name);
                String path = pictures.get(position).getAbsolutePath();
                if (picker.getImageLoader() != null) picker.getImageLoader().loadImage(thumb, path);
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> chosen = new ArrayList<>();
            chosen.add(pictures.get(position).getAbsolutePath());
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, chosen));
            finish();
        });
        setContentView(list);
    }
}
