// Stand-in for zzhoujay's RichText (com.zzhoujay.richtext, not served by Maven Central), written from the
// app's callers: renders the HTML text into a TextView with Android's Html.fromHtml (images not fetched).
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

public class RichText {
    private final String source;

    private RichText(String source) {
        this.source = source;
    }

    /** The HTML text to render. */
    public static RichText from(String source) {
        return new RichText(source);
    }

    /** Kept for the callers; rendering here is always immediate and single. */
    public RichText singleLoad(boolean single) {
        return this;
    }

    /** Kept for the callers; no border is drawn round images here. */
    public RichText showBorder(boolean show) {
        return this;
    }

    /** Kept for the callers; images are not fetched, so there is nothing to resize. */
    public RichText resetSize(boolean reset) {
        return this;
    }

    /** The callback that fixes each image's size; images are not fetched, so it is not called. */
    public RichText fix(com.zzhoujay.richtext.callback.ImageFixCallback callback) {
        return this;
    }

    public void into(TextView textView) {
        textView.setText(Html.fromHtml(source == null ? "" : source, Html.FROM_HTML_MODE_LEGACY));
    }
}
