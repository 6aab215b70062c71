/*
 * A text button that counts down after start(): it records its label, disables itself and lets a
 * CountDownTimer rewrite the label each second. onFinish and cancel() both end in reset(), which
 * clears the timer, re-enables the button and restores the label.
 */
package com.school.schoolpassjs.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The "获取验证码" button: after start() it counts 60 seconds down and can't be tapped meanwhile. */
public class CountDownButton extends AppCompatTextView {

    private static final long SECONDS = 60;
    private CharSequence normalText;
    private CountDownTimer timer;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True while no countdown runs. */
    public boolean isFinish() {
        return timer == null;
    }

    public void start() {
        // The label saved is whatever the text is now, so it is the real label only when start()
        // is called while no countdown runs.
        normalText = getText();
        setEnabled(false);
        timer = new CountDownTimer(SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds; for example, 59,400 ms left shows 60s.
                setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) timer.cancel();
        reset();
    }

    private void reset() {
        timer = null;
        setEnabled(true);
        if (normalText != null) setText(normalText);
    }
}
