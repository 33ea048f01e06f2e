package com.solnebex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.stub.SchoolApiServer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Base of the timetable, student list and test result tests: the stand-in API, and taps on rows, strip days, menus and dialogs. */
public abstract class TimetableTestKit {

    protected static final String EXTRA = "solnebex.intent.extra.";
    protected SchoolApiServer server;

    @Before
    public void startServer() {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out on a large screen so that every row exists, and returns the rows. */
    protected static List<View> rows(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    protected static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list))
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    /** Clicks view {@code id} of row {@code index} (the row itself when id is 0). */
    protected static void click(RecyclerView list, int index, int id) {
        View row = rows(list).get(index);
        (id == 0 ? row : row.findViewById(id)).performClick();
        idle();
    }

    /** Taps the week strip's cell of that short day name ("Mon"). */
    protected static void tapDay(RecyclerView strip, String dayName) {
        for (View cell : rows(strip)) {
            if (((TextView) cell).getText().toString().startsWith(dayName)) {
                cell.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no strip cell for " + dayName);
    }

    /** Taps item {@code itemId} of the menu that button {@code id} of row {@code index} opens. */
    protected static void menu(RecyclerView list, int index, int id, int itemId) {
        click(list, index, id);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
    }

    /** The fragment of that type that the activity holds after pending work has run, or null. */
    protected static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        return null;
    }

    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        T fragment = find(activity, type);
        if (fragment == null)
            throw new AssertionError(type.getSimpleName() + " not shown");
        return fragment;
    }

    /** The choices of the shown list dialog of that type. */
    protected static ListView choices(FragmentActivity activity, Class<? extends Fragment> dialog) {
        return shown(activity, dialog).getView().findViewById(R.id.listChoices);
    }

    protected static void choose(FragmentActivity activity, Class<? extends Fragment> dialog, int position) {
        ListView list = choices(activity, dialog);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Opens the date picker from {@code dateView} and picks the date as the picker's OK would. */
    protected static void pick(FragmentActivity activity, int dateView, String tag, Calendar date) {
        activity.findViewById(dateView).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        picker.getOnDateSetListener().onDateSet(picker, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.dismiss();
        idle();
    }

    /** The next started screen is {@code screen} and carries {@code value} under {@code key}. */
    protected static void assertStarted(Activity activity, Object screen, Object key, Object value) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(((Class<?>) screen).getName(), started.getComponent().getClassName());
        assertEquals(value, started.getExtras().get((String) key));
    }

    /** Today plus {@code days}, at midnight. */
    protected static Calendar day(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, days);
        return c;
    }

    protected static String session(int days) {
        return new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.ENGLISH).format(day(days).getTime());
    }
}
