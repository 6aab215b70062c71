// Stand-in for Luban (top.zibin.luban, picture compression; not in the offline repository), written from
// the app's callers: compresses a picture larger than ignoreBy KB to a JPEG of quality 60 in the app's
// cache folder, on a background thread, and tells the listener on the main thread. Smaller pictures are
// handed back as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

public class Luban {
    private final Context context;
    private File source;
    private int ignoreBy = 100;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.source = file;
        return this;
    }

    /** Pictures up to this many KB are not compressed. */
    public Luban ignoreBy(int size) {
        this.ignoreBy = size;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) listener.onStart();
        new Thread(() -> {
            try {
                File result = source;
                if (source.length() > ignoreBy * 1024L) {
                    Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
                    if (bitmap != null) {
                        result = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
                        try (FileOutputStream out = new FileOutputStream(result)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                        }
                    }
                }
                File done = result;
                main.post(() -> { if (listener != null) listener.onSuccess(done); });
            } catch (Exception e) {
                main.post(() -> { if (listener != null) listener.onError(e); });
            }
        }).start();
    }
}
