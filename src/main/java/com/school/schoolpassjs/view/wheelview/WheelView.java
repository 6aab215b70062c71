package com.school.schoolpassjs.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items from a WheelViewAdapter: the current item shows between its neighbours; dragging
 * up or down turns the wheel an item per row height, and a tap on a neighbour turns to it.
 */
public class WheelView extends LinearLayout {
    /**
     * Five rows are shown at once: the current item and two on each side, since VISIBLE / 2 is 2.
     */
    private static final int VISIBLE = 5;

    private WheelViewAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Drag distance in pixels not yet turned into whole rows, kept between scroll events.
     */
    private float dragged;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so the started and finished events
     * fire once per touch.
     */
    private boolean scrolling;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final GestureDetector gestures;
    /**
     * When the adapter's data changes, the current index is re-clamped to the new count. The view
     * is then rebuilt even if the index stayed the same, so new item values are redrawn.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            setCurrentItem(currentItem);
            rebuild();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the GestureDetector go on to report scrolls and taps
                // for this touch.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                drag(dy);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tapped row is counted from the centre row. With a height of 250 and 5 rows,
                // a row is 50 tall; a tap at y 180 gives row 3 - 2 = 1, the next item.
                int row = rowHeight() == 0 ? 0 : (int) (e.getY() / rowHeight()) - VISIBLE / 2;
                int item = currentItem + row;
                // A tap on the centre row or past a non-cyclic end leaves the item as it is, but
                // the click listeners are still told the current item.
                if (row != 0 && isValid(item)) setCurrentItem(item);
                for (OnWheelClickedListener l : clickingListeners) l.onItemClicked(WheelView.this, currentItem);
                return true;
            }
        });
    }

    /**
     * The old adapter is unregistered first so its changes no longer rebuild this wheel;
     * currentItem is kept as it is, not reset.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * A cyclic wheel wraps: with 12 items, index -1 gives ((-1 % 12) + 12) % 12 = 11. A non-cyclic
     * wheel clamps to 0..count-1. An unchanged index returns early, with no rebuild and no
     * listener calls.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        if (cyclic) index = ((index % count) + count) % count;
        else index = Math.max(0, Math.min(count - 1, index));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Listeners run after the rebuild, with the old and new index. This is how SelectData's
        // day wheel follows its year and month wheels.
        for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, since the method always returns true; the scroll-start event
        // fires on down, before the gesture detector sees it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !scrolling) {
            scrolling = true;
            dragged = 0;
            for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
        }
        gestures.onTouchEvent(event);
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
        }
        return true;
    }

    /**
     * Whole rows are taken from the accumulated distance and the remainder is kept. With a row
     * height of 50 and 120 pixels dragged, the wheel turns 2 items and 20 pixels carry over; the
     * int cast truncates toward zero in both directions.
     */
    private void drag(float dy) {
        int height = rowHeight();
        if (height == 0) return;
        dragged += dy;
        int rows = (int) (dragged / height);
        if (rows != 0) {
            dragged -= rows * height;
            setCurrentItem(currentItem + rows);
        }
    }

    /**
     * Zero before layout or with no children, which makes drag and tap do nothing; integer
     * division drops any leftover pixels.
     */
    private int rowHeight() {
        return getChildCount() == 0 ? 0 : getHeight() / getChildCount();
    }

    /**
     * Any index is valid on a non-empty cyclic wheel, because rebuild and setCurrentItem wrap it.
     */
    private boolean isValid(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        return count > 0 && (cyclic || (index >= 0 && index < count));
    }

    /** Lays out the current item with two neighbours on each side, blank past the ends. */
    private void rebuild() {
        removeAllViews();
        if (adapter == null) return;
        int count = adapter.getItemsCount();
        for (int row = -VISIBLE / 2; row <= VISIBLE / 2; row++) {
            int index = currentItem + row;
            // Only cyclic wheels wrap here. On a non-cyclic wheel, rows past either end fail
            // isValid and get the adapter's empty item.
            if (cyclic && count > 0) index = ((index % count) + count) % count;
            View item = isValid(index) ? adapter.getItem(index, null, this) : adapter.getEmptyItem(null, this);
            if (item == null) item = new View(getContext());
            // The centre row is fully opaque and the neighbours are dimmed to 0.4 alpha.
            item.setAlpha(row == 0 ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }
}
