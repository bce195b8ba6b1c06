/*
 * Small stand-in for CalendarView (com.haibin.calendarview), written from the app's calls,
 * because no registry serves the library.
 * Shows one month as a week header and six rows of day cells (Sunday first). Swiping sideways
 * changes the month and tells the month-change listener.
 * Tapping a day selects it; tapping a later day then makes a range of all days between the two;
 * the next tap starts over (a tap before the start also starts over from that day).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends LinearLayout {

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_ACCENT = 0xFF3A7AFE;
    private static final int COLOR_RANGE = 0x333A7AFE;

    private final TextView[] cells = new TextView[42];
    private final int touchSlop;
    private int shownYear;
    private int shownMonth;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private Calendar selected;
    private OnMonthChangeListener monthChangeListener;
    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        shownYear = getCurYear();
        shownMonth = getCurMonth();
        int rowHeight = Math.round(40 * getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        for (String name : WEEK_DAYS) {
            TextView label = newCell(context);
            label.setText(name);
            header.addView(label, new LayoutParams(0, rowHeight, 1f));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                TextView cell = newCell(context);
                cell.setOnClickListener(v -> {
                    if (v.getTag() instanceof Integer) {
                        onDayClick((Integer) v.getTag());
                    }
                });
                cells[row * 7 + column] = cell;
                line.addView(cell, new LayoutParams(0, rowHeight, 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        render();
    }

    private static TextView newCell(Context context) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cell.setTextColor(COLOR_TEXT);
        return cell;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /** Every day from the range's first to its last, or an empty list when no range is chosen. */
    public List<Calendar> getSelectCalendarRange() {
        List<Calendar> days = new ArrayList<>();
        if (rangeStart == null || rangeEnd == null) {
            return days;
        }
        java.util.Calendar date = rangeStart.toJava();
        Calendar day = rangeStart;
        while (day.key() <= rangeEnd.key()) {
            days.add(day);
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
            day = Calendar.of(date);
        }
        return days;
    }

    /** The last tapped day; year, month and day are 0 when none was tapped. */
    public Calendar getSelectedCalendar() {
        return selected != null ? selected : new Calendar(0, 0, 0);
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * These month steps are private here, while the library exposes scrollToNext and scrollToPre
     * as public methods that the app can call to change the month.
     */
    private void scrollToNext() {
        showMonth(shownMonth == 12 ? shownYear + 1 : shownYear, shownMonth == 12 ? 1 : shownMonth + 1);
    }

    private void scrollToPre() {
        showMonth(shownMonth == 1 ? shownYear - 1 : shownYear, shownMonth == 1 ? 12 : shownMonth - 1);
    }

    private void showMonth(int year, int month) {
        shownYear = year;
        shownMonth = month;
        render();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private void onDayClick(int day) {
        Calendar tapped = new Calendar(shownYear, shownMonth, day);
        if (rangeStart == null || rangeEnd != null || tapped.key() < rangeStart.key()) {
            rangeStart = tapped;
            rangeEnd = null;
        } else {
            rangeEnd = tapped;
        }
        selected = tapped;
        render();
    }

    private void render() {
        java.util.Calendar first = new Calendar(shownYear, shownMonth, 1).toJava();
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int daysInMonth = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int today = new Calendar(getCurYear(), getCurMonth(), getCurDay()).key();
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int day = i - offset + 1;
            boolean inMonth = day >= 1 && day <= daysInMonth;
            cell.setTag(inMonth ? day : null);
            // Days of the neighbouring months stay blank and untappable. The library's default
            // month view instead fills the leading and trailing cells with those days.
            cell.setText(inMonth ? String.valueOf(day) : "");
            cell.setEnabled(inMonth);
            cell.setClickable(inMonth);
            int key = new Calendar(shownYear, shownMonth, day).key();
            boolean edge = inMonth && ((rangeStart != null && key == rangeStart.key())
                    || (rangeEnd != null && key == rangeEnd.key()));
            boolean inside = inMonth && rangeStart != null && rangeEnd != null
                    && key > rangeStart.key() && key < rangeEnd.key();
            cell.setSelected(edge || inside);
            cell.setBackgroundColor(edge ? COLOR_ACCENT : inside ? COLOR_RANGE : Color.TRANSPARENT);
            cell.setTextColor(edge ? Color.WHITE : inMonth && key == today ? COLOR_ACCENT : COLOR_TEXT);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        float dx = event.getX() - downX;
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            // The month changes only once the finger lifts, and the cells do not slide. The
            // library pages its months in a pager that follows the finger.
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    if (dx < 0) {
                        scrollToNext();
                    } else {
                        scrollToPre();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
