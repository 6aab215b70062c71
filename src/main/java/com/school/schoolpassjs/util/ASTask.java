package com.school.schoolpassjs.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a PDF from its url on a background thread and shows its pages, one picture a page, in the
 * given layout; if it can't be fetched or read, the layout says so.
 */
public final class ASTask {
    private ASTask() {}

    public static void ASTaskFun(Activity activity, LinearLayout pdfView, String url) {
        new Thread(() -> {
            List<Bitmap> pages = new ArrayList<>();
            try {
                Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                File file = new File(activity.getCacheDir(), "error_summary.pdf");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(response.body().bytes());
                }
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd)) {
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            pages.add(bitmap);
                        }
                    }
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
