package com.school.schoolpassjs.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.school.schoolpassjs.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The month grid CalendarDialog pages through: six weeks from Sunday, the shown month's days with the
 * neighbouring months' days greyed around them. The shown month is year_c/month_c moved by jumpYear years
 * and jumpMonth months; today, the selected day and the days with homework (setEventData) are marked.
 */
public class CalendarAdapter extends BaseAdapter {
    private final Context context;
    private final Resources res;
    private final int showYear, showMonth;
    private final int todayYear, todayMonth, todayDay;
    /** Each cell as day, year and month ("d.yyyy.M"). */
    private final List<String> cells = new ArrayList<>();
    private final List<Integer> eventDays = new ArrayList<>();
    private String selYear = "", selMonth = "", selDay = "";

    public CalendarAdapter(Context context, Resources res, Date currentDate, int jumpMonth, int jumpYear,
                           int year_c, int month_c, int day_c) {
        this.context = context;
        this.res = res;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year_c + jumpYear, month_c - 1, 1);
        c.add(Calendar.MONTH, jumpMonth);
        showYear = c.get(Calendar.YEAR);
        showMonth = c.get(Calendar.MONTH) + 1;
        Calendar today = Calendar.getInstance();
        today.setTime(currentDate);
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH) + 1;
        todayDay = today.get(Calendar.DAY_OF_MONTH);
        c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 42; i++) {
            cells.add(c.get(Calendar.DAY_OF_MONTH) + "." + c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public String getShowYear() { return String.valueOf(showYear); }

    public String getShowMonth() { return String.valueOf(showMonth); }

    public String getDateByClickItem(int position) { return cells.get(position); }

    public void setSecledTime(String year, String month, String day) {
        selYear = year;
        selMonth = String.valueOf(Integer.parseInt(month));
        selDay = String.valueOf(Integer.parseInt(day));
        notifyDataSetChanged();
    }

    /** Days of the shown month that have homework. */
    public void setEventData(List<Integer> days) {
        eventDays.clear();
        if (days != null) eventDays.addAll(days);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return cells.size(); }

    @Override
    public Object getItem(int position) { return cells.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
        TextView day = v.findViewById(R.id.tv_calendar_day);
        View event = v.findViewById(R.id.v_calendar_event);
        String[] p = cells.get(position).split("\\.");
        int d = Integer.parseInt(p[0]), y = Integer.parseInt(p[1]), m = Integer.parseInt(p[2]);
        boolean inMonth = y == showYear && m == showMonth;
        day.setText(p[0]);
        day.setTextColor(res.getColor(inMonth ? R.color.black : R.color.text_gray));
        day.setBackgroundColor(res.getColor(R.color.white));
        if (y == todayYear && m == todayMonth && d == todayDay) day.setTextColor(res.getColor(R.color.theme_color));
        if (p[0].equals(selDay) && p[2].equals(selMonth) && String.valueOf(y).equals(selYear)) {
            day.setBackgroundColor(res.getColor(R.color.theme_color));
            day.setTextColor(res.getColor(R.color.white));
        }
        event.setVisibility(inMonth && eventDays.contains(d) ? View.VISIBLE : View.INVISIBLE);
        return v;
    }
}
