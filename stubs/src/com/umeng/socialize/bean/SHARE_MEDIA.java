// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean; the share SDK is not in the offline
// repository): the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
