/* Stand-in for the pen maker's BLE pen SDK (com.minobex.blepenlib, not served): the HTTP helper
 * Updater calls, on HttpURLConnection. */
package com.minobex.blepenlib.update;

import com.minobex.blepenlib.callback.BleDownLoadCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HttpUrlConnect {
    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        return c;
    }

    /** The body of a GET, or null when it fails. */
    public static String getString(String url) {
        byte[] body = getByte(url, null);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /** The body of a GET, reporting the percentage read; null when it fails. */
    public static byte[] getByte(String url, BleDownLoadCallback callback) {
        try {
            HttpURLConnection c = open(url);
            if (c.getResponseCode() != 200) return null;
            int length = c.getContentLength();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    if (callback != null && length > 0) callback.onDownLoading(out.size() * 100 / length);
                }
                return out.toByteArray();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** POSTs the form URL-encoded; the answer's body, or null when it fails. */
    public static String post(String url, HashMap<String, String> form) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            HttpURLConnection c = open(url);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
