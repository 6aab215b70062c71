/*
 * A modal spinner dialog that starts its image turning as soon as it is built, with static helpers
 * to spin any ImageView and to read the platform status-bar height.
 */
package com.school.schoolpassjs.home;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.school.schoolpassjs.R;

/** The loading spinner that the base screens show with showDialogs() and hide with dismissDialogs(). */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.loading_layout);
        // Back presses and outside taps do not close it; only a dismiss() call does.
        setCancelable(false);
        rotate(findViewById(R.id.loading_img));
    }

    /** Turns the image round once every 1.2 s, for as long as it shows. */
    public static void rotate(ImageView img) {
        // The pivot is half the view's own width and height, so the image spins about its centre.
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1200);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        img.startAnimation(animation);
    }

    public static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier yields 0 when no such dimen exists, so the height falls back to 0 pixels.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    public void dismiss() {
        // Dismissing a hidden dialog does nothing, so hide calls may safely repeat.
        if (isShowing()) super.dismiss();
    }
}
