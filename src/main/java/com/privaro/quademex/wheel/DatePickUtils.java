package com.privaro.quademex.wheel;

import android.content.Context;

import java.util.Calendar;

/**
 * 年月日滚轮：年份第 0 项为 1950 年，到今年为止；月份 1-12；日数按年月计算。
 */
public class DatePickUtils {
    private static final int START_YEAR = 1950;
    private int year = 1980;
    private int month = 1;
    private int day = 1;

    public DatePickUtils(Context context) {
    }

    /** month 为 1-12 */
    public void setCurrentDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** hourView、minuteView 为时、分滚轮，本应用不用（传 null） */
    public void DatePick(WheelView yearView, WheelView monthView, WheelView dayView, WheelView hourView,
                         WheelView minuteView, OnWheelScrollListener listener) {
        // Extends to the preset year when it is later than this year, so its index exists.
        int endYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), year);
        yearView.setItems(numbers(START_YEAR, endYear, "年"));
        // The index counts from 1950, so 1980 is item 30. Earlier years clamp to item 0.
        yearView.setCurrentItem(year - START_YEAR);
        monthView.setItems(numbers(1, 12, "月"));
        monthView.setCurrentItem(month - 1);
        initDay(dayView, year, month);
        dayView.setCurrentItem(day - 1);
        // Only the year and month wheels get the listener, because they decide the day count.
        yearView.addScrollingListener(listener);
        monthView.addScrollingListener(listener);
    }

    /** 按年月（month 为 1-12）设置日滚轮的天数 */
    public void initDay(WheelView dayView, int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and fields. Setting day 1 keeps set() from rolling over,
        // as day 31 would in February.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Taken from the real calendar: February 2024 gives 29 items, February 2023 gives 28.
        dayView.setItems(numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
    }

    private static String[] numbers(int from, int to, String unit) {
        String[] labels = new String[to - from + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (from + i) + unit;
        }
        return labels;
    }
}
