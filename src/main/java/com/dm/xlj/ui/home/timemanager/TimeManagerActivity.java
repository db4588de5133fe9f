/*
 * Shows a vertical list of single-month calendars, from the current month through the month that
 * holds the date 29 days from now, and opens TimeQuantumActivity for a tapped day.
 * MultipleViewAdapter counts the months spanned in its constructor. On each bind it pins its
 * calendar to one month by offsetting today's month by the row position. The first and last rows
 * get decorator pairs that disable every day and then re-enable only the days inside the window
 * from today to today plus 29. A selection in one row clears the selection in the other rows on
 * screen, then passes the picked date on as several string extras.
 */
package com.dm.xlj.ui.home.timemanager;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarPagerAdapter;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeManagerActivity extends BaseActivity{
    private ImageView left_title_back;
    private TextView normal_title_text;

    private RecyclerView calendarList;

    @Override
    public int getLayoutID() {
        return R.layout.activity_time_manager;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        calendarList = (RecyclerView) findViewById(R.id.calendar_list);
        // The default LinearLayoutManager stacks the month rows vertically, one below the other.
        calendarList.setLayoutManager(new LinearLayoutManager(this));
        calendarList.setAdapter(new MultipleViewAdapter(this));
    }

    @Override
    public void getData() {
        normal_title_text.setText("时间管理");
    }

    @Override
    public void initEvent() {
        // The activity itself is the click listener, and onClick closes the screen when the back
        // arrow is tapped.
        left_title_back.setOnClickListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
        }
    }

    /**
     * Decorator that enables the days from today up to 29 days later
     */
    private class EnableOneToTenDecorator implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            Calendar today=Calendar.getInstance();
            int month=day.getMonth();
            Calendar lastDay=Calendar.getInstance();
            // Calendar.set is lenient, so the day overflow rolls into the next month: on the 20th
            // of a 30-day month, 20 + 29 = 49 becomes the 19th of the next month.
            lastDay.set(lastDay.get(Calendar.YEAR),lastDay.get(Calendar.MONTH),lastDay.get(Calendar.DATE)+29);
            int lastMonth=lastDay.get(Calendar.MONTH);

            // Only the current-month row uses this decorator, so the months match only when the
            // window ends inside the current month. Then both bounds apply; otherwise the window
            // runs past the month end and only the lower bound matters.
            if(month==lastMonth){
                // The upper bound is inclusive, as in the last row. On Jan 1 the end date is Jan 30,
                // so Jan 1 to 30 are enabled.
                return day.getDay()>=today.get(Calendar.DATE) && day.getDay() <= lastDay.get(Calendar.DATE);
            }else{
              // Example: on the 15th the end date falls in the next month, so the 15th through the
              // last day of this month are enabled.
              return day.getDay()>=today.get(Calendar.DATE);
            }
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Added after PrimeDayDisableDecorator on the same row, it re-enables the days that
            // decorator disabled.
            view.setDaysDisabled(false);
        }

    }

    /**
     * Decorator that disables all days
     */
    private class PrimeDayDisableDecorator implements DayViewDecorator {

        /**
         * Indexed by day of month, so it needs more than 31 entries. It has 35, all true, so every
         * day of the row matches and is disabled.
         */
        private boolean[] PRIME_TABLE = {
                true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,
                true,true,true,true,true,true,true,true,true,true,
                true,true,true,true,true,true,true,true,true,true,
        };

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return PRIME_TABLE[day.getDay()];
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }

    }

    /**
     * Decorator that enables the days up to the day 29 days after today
     */
    private class EnableOneToTenDecoratorLast implements DayViewDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            Calendar lastDay=Calendar.getInstance();
            lastDay.set(lastDay.get(Calendar.YEAR),lastDay.get(Calendar.MONTH),lastDay.get(Calendar.DATE)+29);
            // There is no month check; it relies on being added only to the last row, which shows
            // the month the window ends in. If the window ends on the 13th, days 1 to 13 of that
            // row are enabled.
            return day.getDay()<=lastDay.get(Calendar.DATE);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(false);
        }

    }
    /**
     * Decorator that disables all days
     */
    private class PrimeDayDisableDecoratorLast implements DayViewDecorator {

        /**
         * This is the same all-true day table, and it blanks the last row before
         * EnableOneToTenDecoratorLast re-enables the leading days.
         */
        private boolean[] PRIME_TABLE = {
                true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,
                true,true,true,true,true,true,true,true,true,true,
                true,true,true,true,true,true,true,true,true,true,
        };

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return PRIME_TABLE[day.getDay()];
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }

    }
    /**
     * Each item is one MaterialCalendarView limited to a single month. The item count is computed
     * once, in the constructor, from the date at that moment.
     */
    protected class MultipleViewAdapter extends RecyclerView.Adapter<MultipleViewAdapter.EntryViewHolder> {

        final LayoutInflater inflater;
        /**
         * NUM_ENTRIES is the number of month rows: the months between the current month and the
         * month 29 days ahead, plus one.
         */
        int NUM_ENTRIES;
        private  Calendar mCurrentDate;
        private  Calendar mAfterDays;
        MultipleViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            int currentYear ;
            int currentAfterYear;
            int currentMonth;
            int currentAfterMonth;

            mCurrentDate = Calendar.getInstance(); // 当前日期
            Date date = new Date();
            mCurrentDate.setTime(date);
            currentYear = mCurrentDate.get(Calendar.YEAR);// 返回当前年
            currentMonth = mCurrentDate.get(Calendar.MONTH); // 获取当前月份
            // Calendar months are zero-based; adding 1 makes the value match the MM field of the
            // yyyy-MM pattern parsed below.
            currentMonth=currentMonth+1;

            mAfterDays = Calendar.getInstance(); // 当前日期
            mCurrentDate.setTime(date);
            // add carries into month and year, so from mid-December the result lands in January of
            // the next year.
            mAfterDays.add(Calendar.DAY_OF_MONTH, 29);// 29天后的日期
            currentAfterYear = mAfterDays.get(Calendar.YEAR);// 29天后的年份
            currentAfterMonth = mAfterDays.get(Calendar.MONTH); // 29天后的月份
            currentAfterMonth=currentAfterMonth+1;

            String currentMonthText = currentYear+"-"+currentMonth;//得到String类型
            String afterMonthText = currentAfterYear+"-"+currentAfterMonth;
            //yyyy-MM格式
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");

            Calendar bef = Calendar.getInstance();
            Calendar aft = Calendar.getInstance();

            // If parsing fails, the exception is only printed and the calendar keeps the current
            // time, so that bound falls back to the current month.
            try {bef.setTime(format.parse(currentMonthText));}
            catch (ParseException e) {e.printStackTrace();}
            try {aft.setTime(format.parse(afterMonthText));} catch (ParseException e) {e.printStackTrace();}

            // 两个月份之间相差的月数
            int monthDiff = aft.get(Calendar.MONTH) - bef.get (Calendar.MONTH);
            // The year term covers a window that crosses into a new year. From mid-December the
            // year part gives 12 and the month part gives 0 - 11 = -11, so differ is 1.
            int yearDiffInMonths = (aft.get (Calendar.YEAR) - bef.get(Calendar.YEAR) ) * 12;
            int differ=Math.abs(yearDiffInMonths + monthDiff);

            // Example: the 15th looks ahead to mid next month, so differ is 1 and there are two
            // rows. The 1st of a 31-day month stays in the same month, so there is one row.
            NUM_ENTRIES=differ+1;
        }

        @Override
        public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MaterialCalendarView view = (MaterialCalendarView) inflater.inflate(R.layout.activity_timemamager_calendar_list_entry, parent, false);
            // The arrows are hidden because setRangeDates in onBindViewHolder pins each row to one
            // month.
            view.setDirectionButtonVisible(false);
            return new EntryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return NUM_ENTRIES;
        }

        @Override
        public void onBindViewHolder(EntryViewHolder holder, int position) {
            //start装载月份
            CalendarPagerAdapter mCalendarPagerAdapter = holder.calendarView.getCalendarPagerAdapter();//获取
            CalendarDay today = CalendarDay.today();
            // The row's month is today's month plus position, starting on day 1, the actual
            // minimum of DATE.
            CalendarDay min = CalendarDay.from(today.getYear(), today.getMonth() + position,
                    today.getCalendar().getActualMinimum(Calendar.DATE));
            Calendar maxDay=Calendar.getInstance();
            // maxDay reads its year and month back from min.getCalendar() and takes the month's
            // actual maximum, so min to max covers exactly that month, e.g. 1 to 28 for a 28-day
            // February.
            maxDay.set(min.getCalendar().get(Calendar.YEAR),min.getCalendar().get(Calendar.MONTH),min.getCalendar().getActualMaximum(Calendar.DATE));
            CalendarDay max = CalendarDay.from(maxDay);
            mCalendarPagerAdapter.setRangeDates(min, max);
            //end装载月份
            String month;
            String title;
            // Zero padding keeps the month two characters long, so the first three characters are
            // always the month plus 月, which the size spans below rely on.
            if (max.getCalendar().get(Calendar.MONTH) + 1 < 10) {
                month = "0" + (max.getCalendar().get(Calendar.MONTH) + 1);
            } else {
                month = "" + (max.getCalendar().get(Calendar.MONTH) + 1);
            }
            title = month + "月" + max.getCalendar().get(Calendar.YEAR) + "年";
            SpannableStringBuilder mBuilder = new SpannableStringBuilder(title);//设置不同字体大小
            // AbsoluteSizeSpan sizes are in pixels. The month part such as "03月" gets 40 and the
            // year part gets 30.
            mBuilder.setSpan(new AbsoluteSizeSpan(40), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBuilder.setSpan(new AbsoluteSizeSpan(30), 3, mBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.calendarView.getTitleView().setText(mBuilder);

            holder.calendarView.getTitleView().setTextColor(ContextCompat.getColor(TimeManagerActivity.this, R.color.main_color_red));
            holder.calendarView.setSelectionColor(ContextCompat.getColor(TimeManagerActivity.this, R.color.main_color_red));//选中颜色
            // The tag holds the adapter position. The listener compares it with each shown row's
            // adapter position to skip this row.
            holder.calendarView.setTag(position);//下标
            holder.calendarView.setOnDateChangedListener(new OnDateSelectedListener() {//点击事件监听，选中
                @Override
                public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                    // Only attached children are scanned, so rows scrolled off screen keep any
                    // earlier selection.
                    for (int i = 0; i < calendarList.getChildCount(); i++) {//点一个就选择一个
                        EntryViewHolder viewHolder = (EntryViewHolder) calendarList.getChildViewHolder(calendarList.getChildAt(i));
                        if (viewHolder.getAdapterPosition() != (Integer) widget.getTag()) {
                            viewHolder.calendarView.clearSelection();
                        }
                    }
                    String month;
                    // The month comes from the row's selected date rather than the date argument.
                    // Adding 1 turns the zero-based month into a calendar month, padded to two
                    // digits like the day below.
                    if (holder.calendarView.getSelectedDate().getMonth()+1 < 10){
                        month ="0" + (holder.calendarView.getSelectedDate().getMonth()+1) ;
                    }else {
                        month =""+  (holder.calendarView.getSelectedDate().getMonth()+1);
                    }
                    String day ;
                    if (holder.calendarView.getSelectedDate().getDay() < 10){
                        day ="0" + holder.calendarView.getSelectedDate().getDay() ;
                    }else {
                        day =""+  holder.calendarView.getSelectedDate().getDay();
                    }
                    Intent intent = new Intent(TimeManagerActivity.this,TimeQuantumActivity.class);
                    // date1 is the zero-padded year-MM-dd form, e.g. -03-07. date and the separate
                    // year, month and day extras are unpadded, e.g. .3.7.
                    intent.putExtra("date1",holder.calendarView.getSelectedDate().getYear()+"-"+month+"-"+day );

                    intent.putExtra("date",holder.calendarView.getSelectedDate().getYear() +"."+ (holder.calendarView.getSelectedDate().getMonth()+1) +"."+holder.calendarView.getSelectedDate().getDay());
                    intent.putExtra("year",holder.calendarView.getSelectedDate().getYear() +"");
                    intent.putExtra("month",(holder.calendarView.getSelectedDate().getMonth()+1) +"");
                    intent.putExtra("day",holder.calendarView.getSelectedDate().getDay() +"");
                    startActivity(intent);
                }
            });

            // The last row gets its pair before the first-row check. With a single row, position 0
            // equals NUM_ENTRIES - 1, so both pairs are added and the first-row pair comes last.
            if (position == NUM_ENTRIES - 1) {
                holder.calendarView.addDecorator(new PrimeDayDisableDecoratorLast());//最后一个月
                holder.calendarView.addDecorator(new EnableOneToTenDecoratorLast());
            }

            Calendar instance = Calendar.getInstance();
            if (position == 0) {
                holder.calendarView.addDecorator(new PrimeDayDisableDecorator());//第一个月
                holder.calendarView.addDecorator(new EnableOneToTenDecorator());
                // Today is pre-selected in the first row.
                holder.calendarView.setSelectedDate(instance.getTime());//获取当前时间
            }
        }
        class EntryViewHolder extends RecyclerView.ViewHolder {

            final MaterialCalendarView calendarView;

            EntryViewHolder(View itemView) {
                super(itemView);
                calendarView = (MaterialCalendarView) itemView.findViewById(R.id.list_entry);
            }
        }
    }

}
