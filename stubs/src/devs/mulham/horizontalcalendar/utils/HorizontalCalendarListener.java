// Stand-in for devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener (HorizontalCalendar
// library, not served here): a small working replacement written from the app's callers.
package devs.mulham.horizontalcalendar.utils;

import java.util.Calendar;

/** Told when the user picks a date; position is the day's index from the start of the range. */
public abstract class HorizontalCalendarListener {
    public abstract void onDateSelected(Calendar date, int position);
}
