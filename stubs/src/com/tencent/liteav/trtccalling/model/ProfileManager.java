// Stand-in for Tencent's TRTC calling module (TUICalling, not served by Maven Central), written from the app's
// callers: the logged-in calling account. Login keeps the account the server signed (Im/tencent_sign) in memory;
// no Tencent cloud service is reached.
package com.tencent.liteav.trtccalling.model;

public class ProfileManager {
    private static final ProfileManager INSTANCE = new ProfileManager();

    public interface ActionCallback {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    public interface GetUserInfoCallback {
        void onSuccess(UserModel model);

        void onFailed(int code, String msg);
    }

    private UserModel userModel;

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    public synchronized void login(String userId, String userSig, ActionCallback callback) {
        if (userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onFailed(-1, "缺少账号或签名");
            return;
        }
        UserModel model = new UserModel();
        model.userId = userId;
        model.userSig = userSig;
        userModel = model;
        callback.onSuccess();
    }

    public synchronized void logout(ActionCallback callback) {
        userModel = null;
        callback.onSuccess();
    }

    /** The logged-in account, or null before login. */
    public synchronized UserModel getUserModel() {
        return userModel;
    }

    /** The calling account of another user; fails while nobody is logged in, as the cloud lookup would. */
    public void getUserInfoByUserId(String userId, GetUserInfoCallback callback) {
        if (getUserModel() == null) {
            callback.onFailed(-1, "未登录");
            return;
        }
        UserModel model = new UserModel();
        model.userId = userId;
        callback.onSuccess(model);
    }
}
