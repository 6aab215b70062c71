// Stand-in for Tencent's TRTC calling module (TUICalling, not served by Maven Central), written from the app's
// callers: the calling account of a user.
package com.tencent.liteav.trtccalling.model;

public class UserModel {
    public String userId;
    public String userSig;
    public String userName;
    public String userAvatar;
}
