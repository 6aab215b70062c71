package com.school.schoolpassjs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.school.schoolpassjs.model.http.Contans;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app as its host would: the backend stand-in on 127.0.0.1 with the app's server address
 * pointed at it, and Robolectric's main looper driven until the app's network answers arrive.
 */
public final class AppHost {
    static {
        // Retrofit hands answers to the main thread only on an Android VM; Robolectric runs on the JVM.
        System.setProperty("java.vm.name", "Dalvik");
    }

    public final BackendServer server = BackendServer.start(0);

    public AppHost() {
        Contans.SERVER_ADDRESS = server.baseUrl();
        Contans.SERVER_ADDRESS_IMG = server.baseUrl();
        // FileProvider keeps its roots per authority for the process; each test has a new data folder.
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores a session as the login screen does. */
    public static void storeSession(String teacherId, String token) {
        app().getSharedPreferences(Contans.INSTANCE.getSCHOOL_PASS_LOGIN(), Context.MODE_PRIVATE).edit()
                .putString("teacher_id", teacherId).putString("token_id", token).putBoolean("isToken", true).commit();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds (a loaded machine is slow). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            idleFor(10);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** A finger's tap on a child view of a list row, delivered to the list as touch events. */
    public static void tap(ViewGroup list, View child) {
        int[] at = new int[2], origin = new int[2];
        child.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        float x = at[0] - origin[0] + child.getWidth() / 2f, y = at[1] - origin[1] + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void waitToast(String text) {
        waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    /** The activity that the given one started next, waiting for it; null checks fail the test. */
    public static Intent waitStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil("an activity started by " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the given activity to start the expected one, and returns its intent. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent next = waitStarted(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Row `position` of a list, once its data has arrived, scrolled into sight as a finger would. */
    public static View row(Activity a, int list, int position) {
        return row((RecyclerView) a.findViewById(list), position);
    }

    /** Row `position` of a list outside an activity's views (a popup's), as above. */
    public static View row(RecyclerView rv, int position) {
        // The data, not the item count: an empty list counts its no-data view as a row.
        waitUntil("row " + position, () -> rv.getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() > position);
        rv.scrollToPosition(position);
        waitUntil("row " + position + " shown", () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Creates, starts and resumes the activity of the intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(app(), cls));
    }
}
