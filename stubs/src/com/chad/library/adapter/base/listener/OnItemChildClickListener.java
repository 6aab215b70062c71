// Stand-in for BRVAH 2.x's listener.OnItemChildClickListener, written from the app's callers.
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Item touch listener for a RecyclerView with a BaseQuickAdapter: a single tap on a child view
 * registered with BaseViewHolder.addOnClickListener calls onItemChildClick, which by default
 * calls onSimpleItemChildClick.
 */
public abstract class OnItemChildClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemChildClick(adapter, view, position);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent tap) {
                    return dispatchTap(rv, tap);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** Finds the registered child view under the tap (in rv coordinates) and reports it. */
    private boolean dispatchTap(RecyclerView rv, MotionEvent tap) {
        View itemView = rv.findChildViewUnder(tap.getX(), tap.getY());
        if (itemView == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(itemView);
        int position = holder.getAdapterPosition();
        if (!(holder instanceof BaseViewHolder) || position == RecyclerView.NO_POSITION) {
            return false;
        }
        int[] rvLocation = new int[2];
        rv.getLocationOnScreen(rvLocation);
        float x = rvLocation[0] + tap.getX();
        float y = rvLocation[1] + tap.getY();
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        for (int viewId : baseHolder.getChildClickViewIds()) {
            View child = baseHolder.getView(viewId);
            if (child != null && child.isShown() && contains(child, x, y)) {
                // The adapter position is passed on as it is, while the library's click listener
                // subtracts getHeaderLayoutCount(), so positions differ by one when a header is
                // set.
                onItemChildClick((BaseQuickAdapter) rv.getAdapter(), child, position);
                return true;
            }
        }
        return false;
    }

    private static boolean contains(View view, float screenX, float screenY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return screenX >= location[0] && screenX < location[0] + view.getWidth()
                && screenY >= location[1] && screenY < location[1] + view.getHeight();
    }
}
