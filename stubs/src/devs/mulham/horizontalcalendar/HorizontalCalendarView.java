// Stand-in for devs.mulham.horizontalcalendar.HorizontalCalendarView (HorizontalCalendar library, not
// served here): a small working replacement written from the app's callers.
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * A horizontally scrolling row with one TextView cell per day ("day name / day / month"), a
 * screen width holding datesNumberOnScreen cells. A tap on a cell selects that day.
 */
public class HorizontalCalendarView extends HorizontalScrollView {
    private final LinearLayout mRow;

    public HorizontalCalendarView(Context context) {
        this(context, null);
    }

    /**
     * No custom XML attributes are read, so the library's colour and text attributes set in a
     * layout have no effect here.
     */
    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void setup(final HorizontalCalendar calendar, List<Calendar> days, int datesOnScreen) {
        mRow.removeAllViews();
        int cellWidth = getResources().getDisplayMetrics().widthPixels / Math.max(1, datesOnScreen);
        SimpleDateFormat format = new SimpleDateFormat("EEE\nd\nMMM");
        for (int i = 0; i < days.size(); i++) {
            TextView cell = new TextView(getContext());
            cell.setText(format.format(days.get(i).getTime()));
            cell.setGravity(Gravity.CENTER);
            final int index = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    calendar.onDayTapped(index);
                }
            });
            mRow.addView(cell, new LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    void showSelected(int index) {
        for (int i = 0; i < mRow.getChildCount(); i++) {
            View cell = mRow.getChildAt(i);
            cell.setSelected(i == index);
            // The selected day gets a light grey background instead of the library's selector
            // styling.
            cell.setBackgroundColor(i == index ? Color.LTGRAY : Color.TRANSPARENT);
        }
        final View selected = mRow.getChildAt(index);
        if (selected != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
    }
}
