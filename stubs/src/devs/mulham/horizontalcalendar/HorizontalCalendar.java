// Stand-in for devs.mulham.horizontalcalendar.HorizontalCalendar (HorizontalCalendar library, not served
// here): a small working replacement written from the app's callers.
package devs.mulham.horizontalcalendar;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

/**
 * A strip of days from the start to the end of the range, shown in the HorizontalCalendarView
 * found by id. Today (or the range start, when today is outside it) is selected at first. Tapping
 * a day selects it and calls the listener; selectDate and goToday only move the selection.
 */
public class HorizontalCalendar {
    private final HorizontalCalendarView mView;
    private final List<Calendar> mDays = new ArrayList<Calendar>();
    private HorizontalCalendarListener mListener;
    private int mSelected;

    HorizontalCalendar(Builder builder) {
        Calendar day = (Calendar) builder.mStart.clone();
        while (!isAfterDay(day, builder.mEnd)) {
            mDays.add((Calendar) day.clone());
            day.add(Calendar.DATE, 1);
        }
        mView = (HorizontalCalendarView) builder.mActivity.findViewById(builder.mViewId);
        mView.setup(this, mDays, builder.mDatesOnScreen);
        int today = indexOf(Calendar.getInstance());
        select(today < 0 ? 0 : today);
    }

    public void setCalendarListener(HorizontalCalendarListener listener) {
        mListener = listener;
    }

    public void selectDate(Calendar date, boolean immediate) {
        int index = indexOf(date);
        if (index >= 0) {
            select(index);
        }
    }

    public void goToday(boolean immediate) {
        selectDate(Calendar.getInstance(), immediate);
    }

    public Calendar getSelectedDate() {
        return mDays.isEmpty() ? null : (Calendar) mDays.get(mSelected).clone();
    }

    /** A day cell was tapped. */
    void onDayTapped(int index) {
        select(index);
        if (mListener != null) {
            mListener.onDateSelected((Calendar) mDays.get(index).clone(), index);
        }
    }

    private void select(int index) {
        mSelected = index;
        mView.showSelected(index);
    }

    private int indexOf(Calendar date) {
        for (int i = 0; i < mDays.size(); i++) {
            Calendar day = mDays.get(i);
            if (day.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isAfterDay(Calendar a, Calendar b) {
        if (a.get(Calendar.YEAR) != b.get(Calendar.YEAR)) {
            return a.get(Calendar.YEAR) > b.get(Calendar.YEAR);
        }
        return a.get(Calendar.DAY_OF_YEAR) > b.get(Calendar.DAY_OF_YEAR);
    }

    public static class Builder {
        private final Activity mActivity;
        private final int mViewId;
        private Calendar mStart = Calendar.getInstance();
        private Calendar mEnd = Calendar.getInstance();
        private int mDatesOnScreen = 5;

        public Builder(Activity activity, int viewId) {
            mActivity = activity;
            mViewId = viewId;
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            mStart = startDate;
            mEnd = endDate;
            return this;
        }

        public Builder datesNumberOnScreen(int numberOfDates) {
            mDatesOnScreen = numberOfDates;
            return this;
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }
}
