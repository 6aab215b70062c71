/*
 * Runs the app end to end under Robolectric against the local backend that AppHost starts,
 * optionally with a stored session for user 1001. It launches WelcomeActivity, then keeps
 * launching whatever activity the current screen starts, until a screen starts nothing within the
 * wait window. Each screen it reaches is printed as the text of its visible views. If the last
 * screen has the tab ids, each tab is clicked and printed in turn, and the server is stopped at
 * the end.
 */
package com.school.schoolpassjs;

import static com.school.schoolpassjs.AppHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.school.schoolpassjs.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, as the README's start command runs it (not part of the test run): the backend
 * stand-in on 127.0.0.1, then WelcomeActivity under Robolectric, following each screen it opens and
 * printing what it shows. -Dsession=none starts without a stored session (Welcome then opens Login);
 * by default the seed's teacher (13912345678) is logged in, and each tab of the main screen is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppHost host = new AppHost();
        System.out.println("backend stand-in on " + host.server.baseUrl());
        // Any other value, including no property at all, stores a fresh token for user 1001 under
        // id "1001" before the first screen is launched.
        if (!"none".equals(System.getProperty("session"))) {
            storeSession("1001", host.server.store().newToken(1001));
        }
        Activity screen = launch(WelcomeActivity.class);
        show(screen);
        idleFor(1500);
        while (true) {
            Intent next = null;
            // Each round idles the main looper for 20 ms and sleeps 20 ms of real time, so 150
            // rounds give a screen about 6 s to start the next one. The walk ends at the first
            // screen that starts nothing in that time.
            for (int i = 0; i < 150 && next == null; i++) {
                idleFor(20);
                next = shadowOf(screen).getNextStartedActivity();
                sleep(20);
            }
            if (next == null) break;
            screen = launch(next);
            show(screen);
        }
        // Tabs are tried in this fixed order, and the first missing id stops the walk, so a final
        // screen without the tab bar prints nothing more.
        for (int id : new int[] {R.id.tab_home, R.id.tab_work, R.id.tab_homework, R.id.tab_error, R.id.tab_phone, R.id.tab_me}) {
            View tab = screen.findViewById(id);
            if (tab == null) break;
            click(tab);
            idleFor(1000);
            System.out.println("-- tab " + ((TextView) tab).getText());
            show(screen);
        }
        host.server.stop();
    }

    /**
     * Turns an interruption into AssertionError so the run fails rather than going on after a
     * shortened wait.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Idles 500 ms first so pending work is rendered before the texts are read.
     */
    private static void show(Activity screen) {
        idleFor(500);
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    /**
     * Depth-first walk over the view tree. A view that is not VISIBLE is skipped together with all
     * its children. An empty EditText contributes its hint instead, so input fields show what they
     * ask for, and empty texts are dropped.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() == 0 && tv instanceof EditText ? tv.getHint() : tv.getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
