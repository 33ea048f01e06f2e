/*
 * Robolectric tests of the free-teachers screen, signed in as an admin against a stub server. The
 * screen opens on today's day in a spinner and sends one getFreeTeachers request for each day
 * shown, with days numbered 1 for Monday to 7 for Sunday. checkDay() picks a day, waits for its
 * answer and compares the names on screen with FREE, the names expected from the seed. Other tests
 * cover being offline and an expired token.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.stub.SchoolApiServer;
import com.solnebex.utils.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FreeTeachersActivityTest {

    /** Seed: the teachers with no timetable entry, Monday (index 0) .. Sunday (index 6). */
    private static final List<List<String>> FREE = Arrays.asList(
            Arrays.asList("Deepa Nair"),
            Arrays.asList("Vikram Singh"),
            Collections.<String>emptyList(),
            Arrays.asList("Vikram Singh", "Deepa Nair"),
            Arrays.asList("Anita Mehta"),
            Arrays.asList("Rahul Verma", "Vikram Singh", "Deepa Nair"),
            Arrays.asList("Anita Mehta", "Rahul Verma", "Sunita Rao", "Vikram Singh", "Deepa Nair"));

    private SchoolApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(SessionUtils.USER_TYPE, 1, SessionUtils.USER_ID, "1", SessionUtils.TOKEN, "admin-token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Spinner position of today: Monday 0 .. Sunday 6. */
    private static int todayIndex() {
        // Calendar numbers Sunday 1 to Saturday 7, so adding 5 and taking the remainder by 7
        // shifts the week to start on Monday: Sunday gives (1 + 5) % 7 = 6, Monday gives (2 + 5) %
        // 7 = 0.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private static List<String> names(RecyclerView list) {
        // Laying out at 1080x1920 creates the visible rows, so the names are read from children
        // actually laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTeacherName)).getText().toString());
        return names;
    }

    /** Picks the day (unless shown), waits for its answer, and checks the list or the no-record layout. */
    private void checkDay(FreeTeachersActivity activity, int index, int requests) {
        Spinner spinner = activity.findViewById(R.id.spinDays);
        // Setting the position the spinner already has fires no selection, so it would send no new
        // request and the wait below would never end.
        if (spinner.getSelectedItemPosition() != index)
            spinner.setSelection(index);
        RecyclerView list = activity.findViewById(R.id.recyclerFreeTeachers);
        View noRecord = activity.findViewById(R.id.relative_no_record);
        List<String> free = FREE.get(index);
        // The wait depends on the day: an empty day waits for the no-record layout to appear, and
        // any other day waits for the adapter to hold as many rows as FREE lists.
        TestSupport.waitUntil(() -> server.requests.size() == requests && (free.isEmpty()
                ? noRecord.getVisibility() == View.VISIBLE : list.getAdapter().getItemCount() == free.size()));
        // The last request must ask for this day, whose Id is the index plus one, so index 3 sends
        // Id 4.
        assertEquals("getFreeTeachers {\"DbCon\":\"school_db\",\"Id\":" + (index + 1) + "}", server.requests.get(requests - 1));
        // The list and the no-record layout are checked to be shown the other way round from each
        // other.
        assertEquals(free.isEmpty() ? View.GONE : View.VISIBLE, list.getVisibility());
        assertEquals(free.isEmpty() ? View.VISIBLE : View.GONE, noRecord.getVisibility());
        assertEquals(free, names(list));
    }

    @Test
    public void opensOnTodayAndListsTheTeachersFreeOnTheChosenDay() {
        FreeTeachersActivity activity = Robolectric.buildActivity(FreeTeachersActivity.class).setup().get();
        int today = todayIndex();
        assertEquals(today, ((Spinner) activity.findViewById(R.id.spinDays)).getSelectedItemPosition());
        // Today is already selected, so its request is the first and no selection is made.
        checkDay(activity, today, 1);
        // Another day with teachers, Wednesday (none), then a day with teachers again.
        checkDay(activity, today == 3 ? 5 : 3, 2);
        checkDay(activity, 2, 3);
        checkDay(activity, 6, 4);
    }

    @Test
    public void offlineShowsNoNetworkAndSendsNothing() {
        TestSupport.offline();
        FreeTeachersActivity activity = Robolectric.buildActivity(FreeTeachersActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spinDays)).setSelection(todayIndex() == 6 ? 0 : 6);
        TestSupport.waitUntil(() -> true);
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // Two toasts are expected, one for the load of today and one for the chosen day, and the
        // server receives no request at all.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void unknownTokenShowsTheHttpMessageAndLeavesTheListEmpty() {
        // The server does not know this token; its HTTP reason text is shown as a toast, the list
        // stays empty, and the no-record layout is not shown either.
        TestSupport.signIn(SessionUtils.USER_TYPE, 1, SessionUtils.TOKEN, "expired-token");
        FreeTeachersActivity activity = Robolectric.buildActivity(FreeTeachersActivity.class).setup().get();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast());
        RecyclerView list = activity.findViewById(R.id.recyclerFreeTeachers);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());
    }
}
