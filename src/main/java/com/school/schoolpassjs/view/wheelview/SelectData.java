/*
 * Sets up five wheels from the current clock and keeps each wheel index as an offset from its
 * lowest value. When the year or month wheel turns, the day wheel is shortened or lengthened to
 * that month's length, and WheelView re-clamps the chosen day. Cancel only closes the popup. 确定
 * turns the indexes back into values, hands them on, and always closes. With withTime false the
 * hour and minute wheels are hidden but still report the time the popup was opened with.
 */
package com.school.schoolpassjs.view.wheelview;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.school.schoolpassjs.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The date-and-time picker popup: year, month, day, hour and minute wheels, starting at now;
 * 确定 hands the picked values (two digits except the year) to the date click listener.
 */
public class SelectData extends PopupWindow {

    public interface OnDateClickListener {
        void onClick(String year, String month, String day, String hour, String minute);
    }

    /**
     * Each wheel's index is its value minus that wheel's minimum: the year minus firstYear, the
     * month or day minus one, the hour and minute as they are.
     */
    private final WheelView year, month, day, hour, minute;
    /**
     * The year wheel starts at the year of opening and never lists earlier years.
     */
    private final int firstYear;
    private OnDateClickListener listener;

    public SelectData(Activity activity, boolean withTime) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_select_data, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is given an opaque white background.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        View root = getContentView();
        Calendar now = Calendar.getInstance();
        firstYear = now.get(Calendar.YEAR);
        // The range covers 11 years: the current year and the ten after it.
        year = wheel(root, R.id.wheel_year, firstYear, firstYear + 10, firstYear);
        month = wheel(root, R.id.wheel_month, 1, 12, now.get(Calendar.MONTH) + 1);
        // The day wheel starts with the length of the current month; for a 30-day month it lists 1
        // to 30.
        day = wheel(root, R.id.wheel_day, 1, daysOf(firstYear, now.get(Calendar.MONTH) + 1), now.get(Calendar.DAY_OF_MONTH));
        hour = wheel(root, R.id.wheel_hour, 0, 23, now.get(Calendar.HOUR_OF_DAY));
        minute = wheel(root, R.id.wheel_minute, 0, 59, now.get(Calendar.MINUTE));
        hour.setVisibility(withTime ? View.VISIBLE : View.GONE);
        minute.setVisibility(withTime ? View.VISIBLE : View.GONE);
        // On a year or month change the day wheel is given its new length; setMax notifies the
        // wheel, which clamps the day. A day index of 30 (day 31) with April picked gives
        // setMax(30) and a count of 30, so the index is clamped to 29, which is day 30.
        OnWheelChangedListener monthChanged = (wheel, oldValue, newValue) -> {
            Numbers days = (Numbers) day.getViewAdapter();
            days.setMax(daysOf(firstYear + year.getCurrentItem(), month.getCurrentItem() + 1));
        };
        year.addChangingListener(monthChanged);
        month.addChangingListener(monthChanged);
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (listener != null) {
                // Month and day add one to their index, and hour and minute use it as it is. For
                // example, month index 2 becomes "03" and minute index 7 becomes "07".
                listener.onClick(String.valueOf(firstYear + year.getCurrentItem()), two(month.getCurrentItem() + 1),
                        two(day.getCurrentItem() + 1), two(hour.getCurrentItem()), two(minute.getCurrentItem()));
            }
            // The popup closes even when no listener is set.
            dismiss();
        });
    }

    public void setDateClickListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    /**
     * Zero-pads to at least two digits; Locale.US keeps the digits ASCII whatever the device
     * locale.
     */
    private static String two(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * clear() drops the current time fields, so only year, month and day 1 are set; month - 1
     * converts to Calendar's zero-based months. For example, February in a leap year gives 29.
     */
    private static int daysOf(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The adapter must be set before setCurrentItem, because setCurrentItem does nothing while the
     * wheel has no items. For example, day 15 with min 1 becomes index 14.
     */
    private static WheelView wheel(View root, int id, int min, int max, int current) {
        WheelView wheel = root.findViewById(id);
        wheel.setViewAdapter(new Numbers(min, max));
        wheel.setCurrentItem(current - min);
        return wheel;
    }

    /** The numbers min..max, two digits each, as wheel items. */
    private static class Numbers implements WheelViewAdapter {
        private final int min;
        /**
         * Only max can change, and only the day wheel's adapter changes it, through setMax.
         */
        private int max;
        /**
         * Holds a single observer. Registering replaces the previous one, and unregistering clears
         * it whichever observer is passed.
         */
        private DataSetObserver observer;

        Numbers(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * The observer is told after max changes, so the wheel re-clamps its current item against
         * the new count.
         */
        void setMax(int max) {
            this.max = max;
            if (observer != null) observer.onChanged();
        }

        @Override
        public int getItemsCount() {
            // The count includes both ends; days 1 to 28 give 28 items.
            return max - min + 1;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView item = (TextView) getEmptyItem(convertView, parent);
            item.setText(two(min + index));
            return item;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // A new TextView is made for every call; convertView is ignored.
            TextView item = new TextView(parent.getContext());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(17);
            return item;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            this.observer = observer;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            this.observer = null;
        }
    }
}
