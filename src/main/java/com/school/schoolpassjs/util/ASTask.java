/*
 * The whole sequence runs on one new thread per call: it downloads the PDF, writes it to the app
 * cache, renders every page to a bitmap with PDFBox, and only then passes the bitmaps to the UI
 * thread. There each page becomes an adjust-bounds ImageView in place of the layout's old
 * children. A catch around the whole sequence logs the exception and, also on the UI thread, puts
 * a single TextView in the layout instead.
 */
package com.school.schoolpassjs.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a PDF from its url on a background thread and shows its pages, one picture a page, in the
 * given layout (drawn with PdfBox-Android); if it can't be fetched or read, the layout says so.
 */
public final class ASTask {
    private ASTask() {}

    public static void ASTaskFun(Activity activity, LinearLayout pdfView, String url) {
        new Thread(() -> {
            List<Bitmap> pages = new ArrayList<>();
            try {
                // execute() blocks, which is why the whole body runs on its own thread rather than
                // the caller's.
                Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                // Every call writes to the same cache file name, replacing the previous download.
                File file = new File(activity.getCacheDir(), "error_summary.pdf");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(response.body().bytes());
                }
                // PDFBox-Android needs its resources loaded with a context before a document is
                // opened.
                PDFBoxResourceLoader.init(activity);
                try (PDDocument document = PDDocument.load(file)) {
                    PDFRenderer renderer = new PDFRenderer(document);
                    for (int i = 0; i < document.getNumberOfPages(); i++) pages.add(renderer.renderImage(i));
                }
                activity.runOnUiThread(() -> {
                    pdfView.removeAllViews();
                    for (Bitmap bitmap : pages) {
                        ImageView image = new ImageView(activity);
                        image.setAdjustViewBounds(true);
                        image.setImageBitmap(bitmap);
                        pdfView.addView(image);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(() -> {
                    pdfView.removeAllViews();
                    TextView text = new TextView(activity);
                    text.setText("文档加载失败");
                    pdfView.addView(text);
                });
            }
        }).start();
    }
}
