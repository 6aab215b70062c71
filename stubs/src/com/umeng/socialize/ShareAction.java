// Stand-in for Umeng share's ShareAction (com.umeng.socialize; the share SDK is not in the offline
// repository): a plain sharing service that records each web link shared (platform, url, title,
// description) in ShareAction.shared instead of handing it to WeChat or QQ, and tells the activity
// with a toast.
package com.umeng.socialize;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {
    /** One shared link. */
    public static final class Shared {
        public final SHARE_MEDIA platform;
        public final String url, title, description;

        Shared(SHARE_MEDIA platform, String url, String title, String description) {
            this.platform = platform;
            this.url = url;
            this.title = title;
            this.description = description;
        }
    }

    /** What has been shared, oldest first. */
    public static final List<Shared> shared = Collections.synchronizedList(new ArrayList<>());

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String url, title, description;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withWeb(String url, String title, String description) {
        this.url = url;
        this.title = title;
        this.description = description;
        return this;
    }

    public void share() {
        shared.add(new Shared(platform, url, title, description));
        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
    }
}
