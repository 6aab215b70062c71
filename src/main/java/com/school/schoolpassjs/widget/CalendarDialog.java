/*
 * A bottom-anchored dialog shows one month as a seven-column grid inside a ViewFlipper. The user
 * moves a month at a time with the arrow buttons or a horizontal fling, or picks a day, which is
 * reported through onDateSelectedBack before the dialog closes. Each month change builds a fresh
 * CalendarAdapter from the fixed base year_c/month_c/day_c plus the jumpMonth/jumpYear offsets,
 * puts it on a new grid and slides that grid in. After every change the shown year-month is sent
 * to a remote endpoint, and the reply is handed to whichever adapter is current to mark dates.
 */
package com.school.schoolpassjs.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.school.schoolpassjs.R;
import com.school.schoolpassjs.model.bean.HasDate;
import com.school.schoolpassjs.model.http.RetrofitClient2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalendarDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private ImageView iv_left_pre, iv_right_after,iv_calendar_close;
    private TextView tv_calendar_time,tv_to_today;
    private GridView gv_calendar;
    private ViewFlipper vf_calendar_gv;
    private View contentView;
    /**
     * Replaced on every month change; the title, item clicks, the "today" button and the network
     * reply all read this field at the time they run.
     */
    private CalendarAdapter calV = null; //日历gridview的adapter
    /**
     * Base date parsed once from the initial date; it changes again only when the "today" button
     * is pressed. Month navigation never touches year_c, month_c or day_c; it only changes
     * jumpMonth.
     */
    private int year_c = 0; //当前年份
    private int month_c = 0; //当前月份
    private int day_c = 0; //当前日
    /**
     * The moment initDate ran. The "today" button uses this stored value rather than reading the
     * clock again.
     */
    private Date currentDate;
    /**
     * Counts months away from month_c and is never clamped here: three presses of the next arrow
     * give 3, and one press of the previous arrow from the start gives -1.
     */
    private int jumpMonth = 0; //月份偏移
    private int jumpYear = 0; //年份偏移
    /**
     * True while the outgoing slide animation runs. onFling ignores swipes during that time, but
     * the arrow buttons do not check it.
     */
    private boolean isOnFling = false;

    private onDateSelectedBack onDateSelectedBack;

    public void setOnDateSelectedBack(CalendarDialog.onDateSelectedBack onDateSelectedBack) {
        this.onDateSelectedBack = onDateSelectedBack;
    }

    //回调选择的日期
    public interface onDateSelectedBack{
        /**
         * For the "today" button the values come from the "yyyy-M-d" format, so month and day have
         * no leading zero and the month is 1-based. For a tapped cell they come from the adapter's
         * strings.
         */
        void onDateBack(String year,String month,String day);
    }

    public CalendarDialog(Context context) {
        this(context, R.style.plan_calendar_dialog,null);
    }

    public CalendarDialog(Context context, Date currentDate) {
        this(context, R.style.plan_calendar_dialog,currentDate);
    }

    /**
     * A null currentDate means the dialog opens on today's month with no day marked as selected.
     */
    public CalendarDialog(Context context, int themeResId,Date currentDate) {
        super(context, themeResId);
        this.mContext = context;
        contentView = getLayoutInflater().inflate(R.layout.calendar_dialog, null);
        iv_left_pre = (ImageView) contentView.findViewById(R.id.iv_left_pre);
        iv_right_after = (ImageView) contentView.findViewById(R.id.iv_right_after);
        tv_calendar_time = (TextView) contentView.findViewById(R.id.tv_calendar_time);
        iv_calendar_close = (ImageView) contentView.findViewById(R.id.iv_calendar_close);
        tv_to_today = (TextView) contentView.findViewById(R.id.tv_to_today);
        vf_calendar_gv = (ViewFlipper) contentView.findViewById(R.id.vf_calendar_gv);

        iv_left_pre.setOnClickListener(this);
        iv_right_after.setOnClickListener(this);
        iv_calendar_close.setOnClickListener(this);
        tv_to_today.setOnClickListener(this);
        super.setContentView(contentView);

        initDate(contentView,currentDate);
    }

    private void initDate(View view,Date time){
        // Always the current instant, whatever time is passed in.
        currentDate =  Calendar.getInstance().getTime();
        Date showTime = time;
        if (null == showTime){
            showTime = currentDate;
        }
        // "yyyy-M-d" gives unpadded parts, so 5 March 2024 becomes "2024-3-5", which splits into
        // 2024, 3 and 5. Locale.CHINA fixes how the digits are written.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);  //设置日期格式
        String result = sdf.format(showTime);
        year_c = Integer.parseInt(result.split("-")[0]);
        month_c = Integer.parseInt(result.split("-")[1]);
        day_c = Integer.parseInt(result.split("-")[2]);
        // Must exist before any touch reaches the grid, because the grid's touch listener forwards
        // every event to it.
        gestureDetector = new GestureDetector(mContext, new MyGestureListener());
        calV = new CalendarAdapter(mContext, mContext.getResources(),currentDate, jumpMonth, jumpYear, year_c, month_c, day_c);
        addGridView();
        gv_calendar.setAdapter(calV);
        // The flipper starts with this grid as its only child; afterMonth and preMonth rely on the
        // current grid sitting at index 0.
        vf_calendar_gv.addView(gv_calendar, 0);
        addTitleTextView(tv_calendar_time);
        // Only an explicitly passed date is marked as selected on the adapter.
        if (time!=null){
            sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);  //设置日期格式
            result = sdf.format(time);
            calV.setSecledTime(result.split("-")[0], result.split("-")[1], result.split("-")[2]);
        }
        loadCurrentMonthEvent();
    }

    /**
     * 初始化日历GridView
     */
    private void addGridView() {
        // Creates a new grid and stores it in gv_calendar, replacing the old reference. The caller
        // must set the adapter and add the grid to the flipper.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gv_calendar = new GridView(mContext);
        gv_calendar.setNumColumns(7);
        gv_calendar.setVerticalScrollBarEnabled(false);
        gv_calendar.setGravity(Gravity.CENTER_VERTICAL);
        gv_calendar.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_calendar.setVerticalSpacing(1);
        gv_calendar.setHorizontalSpacing(1);
        gv_calendar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // This listener replaces the one set just above it. When the detector returns false, the
        // GridView's own handling still runs, so a tap reaches onItemClick. A recognised fling
        // returns true and consumes the release.
        gv_calendar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                return gestureDetector.onTouchEvent(event);
            }
        });
        gv_calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The adapter's cell string is split on "."; this code takes the day from part 0
                // and the month from part 2. The year is not taken from the cell but from the
                // adapter's shown year.
                String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];
                String scheduleMonth = calV.getDateByClickItem(position).split("\\.")[2];
                String scheduleYear = calV.getShowYear();
                calV.setSecledTime(scheduleYear, scheduleMonth, scheduleDay);
                if (onDateSelectedBack != null) {
                    onDateSelectedBack.onDateBack(calV.getShowYear(), scheduleMonth, scheduleDay);
                }
                // The dialog closes after every tap, whether or not a callback is set.
                dismiss();
            }
        });
        gv_calendar.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the window to the bottom of the screen and stretches it to the full display
        // width.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        // Both arrow buttons change the month first and then fetch marks, because
        // loadCurrentMonthEvent reads the year and month from the new calV.
        switch (v.getId()){
            case R.id.iv_left_pre:
                preMonth();
                loadCurrentMonthEvent();
                break;
            case R.id.iv_right_after:
                afterMonth();
                loadCurrentMonthEvent();
                break;
            case R.id.iv_calendar_close:
                dismiss();
                break;
            case R.id.tv_to_today:
                // Resets the offsets and rebases year_c, month_c and day_c on currentDate, so it
                // returns to the day the dialog was built. It then reports that date and closes.
                jumpMonth = 0;
                jumpYear = 0;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);  //设置日期格式
                String result = sdf.format(currentDate);
                year_c = Integer.parseInt(result.split("-")[0]);
                month_c = Integer.parseInt(result.split("-")[1]);
                day_c = Integer.parseInt(result.split("-")[2]);
                calV = new CalendarAdapter(mContext, mContext.getResources(),currentDate, jumpMonth, jumpYear, year_c, month_c, day_c);
                // Reuses the existing grid with no slide animation, unlike afterMonth and
                // preMonth.
                gv_calendar.setAdapter(calV);
                addTitleTextView(tv_calendar_time);
                if (onDateSelectedBack!=null){
                    onDateSelectedBack.onDateBack(result.split("-")[0], result.split("-")[1], result.split("-")[2]);
                }
                loadCurrentMonthEvent();
                dismiss();
                break;
        }
    }

    /**
     * 设置头部文本内容，如当前月份
     */
    public void addTitleTextView(TextView title) {
        // Builds the header from the adapter's shown year and month, for example "2024年3月".
        StringBuffer textDate = new StringBuffer();
        textDate.append(calV.getShowYear()).append("年").append(calV.getShowMonth()).append("月");
        title.setText(textDate);
        title.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * 切换到下个月
     */
    private void afterMonth() {
        // gvFlag is always 1 when it is used, so the new grid is added after the current one at
        // index 0. showNext moves to it, and removeViewAt(0) drops the old grid, leaving one child
        // again.
        int gvFlag = 0;
        addGridView(); //添加一个gridView
        // The offset must be changed before the adapter is built, because the adapter receives the
        // offset at construction.
        jumpMonth++; //下一个月
        calV = new CalendarAdapter(mContext, mContext.getResources(),currentDate,jumpMonth, jumpYear, year_c, month_c, day_c);
        gv_calendar.setAdapter(calV);
        addTitleTextView(tv_calendar_time);
        gvFlag++;
        vf_calendar_gv.addView(gv_calendar, gvFlag);
        vf_calendar_gv.setInAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.push_left_in));
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.push_left_out);
        // Only the outgoing animation toggles isOnFling, so swipes are blocked for as long as the
        // old grid is sliding out.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isOnFling = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isOnFling = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        vf_calendar_gv.setOutAnimation(animation);
        vf_calendar_gv.showNext();
        vf_calendar_gv.removeViewAt(0);
    }
    /**
     * 切换到上个月
     */
    private void preMonth() {
        // Mirrors afterMonth. With two children and index 0 displayed, showPrevious wraps around
        // to index 1, which is the new grid. The old grid is then removed.
        int gvFlag = 0;
        addGridView(); //添加一个gridView
        jumpMonth--; //上一个月
        calV = new CalendarAdapter(mContext,  mContext.getResources(),currentDate,jumpMonth, jumpYear, year_c, month_c, day_c);
        gv_calendar.setAdapter(calV);
        addTitleTextView(tv_calendar_time);
        gvFlag++;
        vf_calendar_gv.addView(gv_calendar, gvFlag);
        vf_calendar_gv.setInAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.push_right_in));
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.push_right_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isOnFling = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isOnFling = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        vf_calendar_gv.setOutAnimation(animation);
        vf_calendar_gv.showPrevious();
        vf_calendar_gv.removeViewAt(0);
    }

    /**
     * Assigned in initDate, before any grid can receive touches.
     */
    private GestureDetector gestureDetector = null;
    /**
     * Only onFling adds behaviour; every other callback returns the default result.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) { //点击
             return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) { //长按
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) { //拖动
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onShowPress(MotionEvent e) { //按下
            super.onShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Consumes the swipe without moving, so a second fling cannot stack another month
            // change on a running animation.
            if (isOnFling) {
                return true;
            }
            // Only the horizontal distance between press and release counts. A press at x=300 and
            // release at x=200 gives 100, which is more than 80, so the next month is shown.
            // Velocity and vertical movement are ignored.
            if (e1.getX() - e2.getX() > 80) { //向左滑动
                afterMonth();
                loadCurrentMonthEvent();
                return true;
            } else if (e1.getX() - e2.getX() < -80) { //向右滑动
                preMonth();
                loadCurrentMonthEvent();
                return true;
            }
            // Short drags return false, so the event is not consumed here.
            return false;
        }
    }

    /*分割线--事件处理----------------------------------------------------------------------------------------------------*/

    /**
     * 加载本月的事件
     */
    private void loadCurrentMonthEvent() {
        // The request sends "dates" as the shown year-month and "source" as "1".
        String dates = getCurrentStartEndTime();
        HashMap<String, String> map = new HashMap<>();
        map.put("dates",dates);
        map.put("source","1");
        RetrofitClient2.INSTANCE.init(mContext).homeworkTimeDate(map).enqueue(new Callback<HasDate>() {
            @Override
            public void onResponse(Call<HasDate> call, Response<HasDate> response) {
                if (response.body() != null) {
                    // calV is read when the reply arrives, so the data goes to whichever adapter
                    // is current at that moment.
                    calV.setEventData(response.body().getData());
                }
            }

            // Failures are ignored, and the grid keeps whatever marks it already had.
            @Override
            public void onFailure(Call<HasDate> call, Throwable t) {
            }
        });
    }

    /**
     * 返回当前显示的年月，格式如 2016-10；月初和月末时间戳虽被计算但未使用
     */
    private String getCurrentStartEndTime() {
        String year = calV.getShowYear();
        String month = calV.getShowMonth();
        int sYear = Integer.parseInt(year);
        // Calendar months are 0-based, so a shown month of "3" becomes 2. Integer.parseInt throws
        // if the adapter returns non-numeric text.
        int sMonth = Integer.parseInt(month)-1;
        Calendar calendar = Calendar.getInstance();
        calendar.set(sYear, sMonth, 1, 0, 0, 0);
        int[] w = {(int) (calendar.getTimeInMillis() / 1000)};
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        w = new int[]{w[0], (int) (calendar.getTimeInMillis() / 1000)};
        return year+"-"+month;
    }
}
