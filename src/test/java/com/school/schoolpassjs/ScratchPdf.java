package com.school.schoolpassjs;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScratchPdf {
    @Test
    public void run() throws Exception {
        File f = File.createTempFile("xyz", ".pdf");
        java.lang.reflect.Method m = Class.forName("backend.WorkEndpoints").getDeclaredMethod("pdf", java.util.List.class); m.setAccessible(true); Files.write(f.toPath(), (byte[]) m.invoke(null, java.util.List.of("hello", "world")));
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer r = new PdfRenderer(fd);
            System.out.println("### pages " + r.getPageCount());
            PdfRenderer.Page p = r.openPage(0);
            System.out.println("### size " + p.getWidth() + "x" + p.getHeight());
        } catch (Throwable t) {
            System.out.println("### threw " + t);
            t.printStackTrace(System.out);
        }
    }
}
