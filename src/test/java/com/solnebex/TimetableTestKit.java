package com.solnebex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Helpers of the timetable and student list tests: lay out lists, tap rows and strip days, pick dialog choices. */
public final class TimetableTestKit {

    private TimetableTestKit() {
    }

    /** Lays the list out on a large screen so every row exists, and returns the rows. */
    public static List<View> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    /** The text of view {@code id} in each shown row. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list))
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    /** Clicks view {@code id} of row {@code index} (the row itself when id is 0). */
    public static void click(RecyclerView list, int index, int id) {
        View row = rows(list).get(index);
        (id == 0 ? row : row.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the cell of the week strip whose short day name is {@code dayName} ("Mon"). */
    public static void tapDay(RecyclerView strip, String dayName) {
        for (View cell : rows(strip)) {
            if (((TextView) cell).getText().toString().startsWith(dayName)) {
                cell.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no strip cell for " + dayName);
    }

    /** The fragment of that type the activity's manager holds, after running pending work. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        return null;
    }

    /** The list of choices of the shown list dialog of that type. */
    public static ListView choices(FragmentActivity activity, Class<? extends Fragment> dialog) {
        Fragment shown = shown(activity, dialog);
        assertNotNull(dialog.getSimpleName() + " not shown", shown);
        return shown.getView().findViewById(R.id.listChoices);
    }

    /** Taps choice {@code position} of the shown list dialog of that type. */
    public static void choose(FragmentActivity activity, Class<? extends Fragment> dialog, int position) {
        ListView list = choices(activity, dialog);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Today plus {@code days}, at midnight. */
    public static Calendar day(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, days);
        return c;
    }

    /** The day of this week (the strip's week, locale's first day) with that Calendar weekday. */
    public static Calendar thisWeeks(int weekday) {
        Calendar c = day(0);
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        while (c.get(Calendar.DAY_OF_WEEK) != weekday)
            c.add(Calendar.DAY_OF_YEAR, 1);
        return c;
    }
}
