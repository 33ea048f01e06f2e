/*
 * Robolectric tests of TimeTableActivity against the seeded school data. Before each test a
 * teacher (user type 2, id 101) is signed in with a session window. Each test opens the screen for
 * a teacher id and usually waits until the week strip has an adapter. The tests then check the
 * request the app sent, the shown date, the periods listed for a chosen day, the picker's session
 * bounds with their toasts, and the screens that the row buttons, dot menu and options dialog
 * start, with their extras.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.TimetableTestKit;
import com.solnebex.dialog.TeacherTimetableDialog;
import com.solnebex.utils.DateUtils;
import com.solnebex.utils.SessionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeTableActivityTest extends TimetableTestKit {

    private TimeTableActivity activity;

    @Before
    public void signIn() {
        // Runs before every test. session(-10) and session(7) set the session ends. The picker
        // test probes them with day(-11), day(-10), day(7) and day(8): the two outer days must be
        // refused and the two ends accepted.
        TestSupport.signIn(SessionUtils.USER_TYPE, 2, SessionUtils.USER_ID, "101", SessionUtils.TOKEN, "teacher-token",
                SessionUtils.SESSION_START, session(-10), SessionUtils.SESSION_END, session(7));
    }

    /** Teacher 101's periods in the seed, by Calendar weekday, in start-time order. */
    private static List<String> periodsOf101(int weekday) {
        // This must list the seed's periods for 101 in the order the screen lists them. The
        // default case gives Friday and Sunday no periods, and the Friday tap relies on that to
        // see the empty view.
        switch (weekday) {
            case Calendar.MONDAY: return Arrays.asList("08:30 AM - 09:15 AM", "10:30 AM - 11:15 AM");
            case Calendar.TUESDAY: case Calendar.THURSDAY: return Collections.singletonList("09:30 AM - 10:15 AM");
            case Calendar.WEDNESDAY: case Calendar.SATURDAY: return Collections.singletonList("08:30 AM - 09:15 AM");
            default: return Collections.emptyList();
        }
    }

    private void open(int teacherId, boolean waitForStrip) {
        // The teacher id goes in as an int extra. The title is built from the "name" extra, so 101
        // is titled "T101".
        Intent intent = new Intent(TestSupport.context(), TimeTableActivity.class).putExtra(EXTRA + "TEACHER_ID", teacherId);
        activity = Robolectric.buildActivity(TimeTableActivity.class, intent.putExtra(EXTRA + "name", "T" + teacherId)).setup().get();
        // Pass false when the load is expected to fail, because then the strip never gets an
        // adapter and the wait would not end.
        if (waitForStrip)
            TestSupport.waitUntil(() -> strip().getAdapter() != null);
    }

    private RecyclerView strip() {
        return activity.findViewById(R.id.recycler_view_time);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    private String shownDate() {
        return ((TextView) activity.findViewById(R.id.txt_date)).getText().toString();
    }

    @Test
    public void showsTheSignedInTeachersEntriesOfTheDayTappedInTheWeekStrip() {
        open(101, true);
        // Here TeacherId is the quoted "101", matching the session's USER_ID string. The admin
        // test instead sends the int extra unquoted (102).
        assertEquals("getTimetable {\"DbCon\":\"school_db\",\"TeacherId\":\"101\"}", server.requests.get(0));
        assertEquals("Time Table - T101", activity.getSupportActionBar().getTitle());
        assertEquals(DateUtils.getCurrentDate("MMM dd, yyyy"), shownDate());
        // On opening, the list shows today's entries, so the expected periods follow today's
        // weekday.
        assertEquals(periodsOf101(day(0).get(Calendar.DAY_OF_WEEK)), texts(list(), R.id.txtTime));

        tapDay(strip(), "Mon");
        Calendar monday = day(0);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); // the strip's week: the locale's (US: Sunday first)
        assertEquals(DateUtils.formatDate("MMM dd, yyyy", monday.getTime()), shownDate());
        assertEquals(periodsOf101(Calendar.MONDAY), texts(list(), R.id.txtTime));
        // The entries are in start order: 7-B at 08:30 is row 0 and 6-A at 10:30 is row 1. The
        // next test uses row 1.
        assertEquals(Arrays.asList("7-B - Mathematics", "6-A - Mathematics"), texts(list(), R.id.txtClassName));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_empty).getVisibility());
        tapDay(strip(), "Fri");
        assertEquals(Collections.emptyList(), texts(list(), R.id.txtTime));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void thePickerMovesOnlyToDatesInsideTheSession() {
        open(101, true);
        String today = shownDate();
        int toasts = ShadowToast.shownToastCount();
        // day(8) is one day past the session end and day(-11) one day before its start. Each gives
        // one toast and leaves the shown date unchanged, hence toasts + 2.
        pick(activity, R.id.txt_date, "date_dialog", day(8));
        pick(activity, R.id.txt_date, "date_dialog", day(-11));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("Time table is not available for this session.", ShadowToast.getTextOfLatestToast());
        assertEquals(today, shownDate());

        // Both session ends are inclusive. Picking either one moves the date, the list and the
        // strip there without a toast.
        for (Calendar bound : Arrays.asList(day(7), day(-10))) {
            pick(activity, R.id.txt_date, "date_dialog", bound);
            assertEquals(DateUtils.formatDate("MMM dd, yyyy", bound.getTime()), shownDate());
            assertEquals(periodsOf101(bound.get(Calendar.DAY_OF_WEEK)), texts(list(), R.id.txtTime));
            // The strip labels days as "EEE\ndd", so the picked date must appear among the strip's
            // labels.
            assertTrue(texts(strip(), R.id.txtDate).contains(DateUtils.formatDate("EEE\ndd", bound.getTime())));
        }
        // Still two toasts: the accepted picks added none.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void rowButtonsMenuAndEntryOptionsStartTheirScreens() {
        open(101, true);
        tapDay(strip(), "Mon");
        // Monday's second period: 6-A Mathematics, teacher class 201 (an admin-notice class).
        Object[][] buttons = {
                {R.id.btn_attendance, AttendanceActivity.class, "CALL_FROM", "Dashboard"},
                {R.id.btn_syllabus, SyllabusCoveredNextScreen.class, "CLASS_NAME", "6-A-Mathematics"},
                {R.id.btn_notice, NoticeTabActivity.class, "USer_TEACHER_ID", "101"},
                {R.id.btn_homework, HomeworkTabActivity.class, "TEACHER_CLASS_ID", 201}};
        // Each button is clicked on row 1 (6-A Mathematics, teacher class 201). The started screen
        // must carry the listed extra.
        for (Object[] b : buttons) {
            click(list(), 1, (Integer) b[0]);
            assertStarted(activity, b[1], EXTRA + b[2], b[3]);
        }
        Object[][] more = {
                {1, SyllabusCoveredNextScreen.class, "SUBJECT", 11},
                {2, NoticeTabActivity.class, "ADMIN_NOTICE", true},
                {3, DiaryActivity.class, "CLASS_ID", 1},
                {5, StudentWarningCardListActivity.class, "card_type", "W"},
                {6, PerformanceTabActivity.class, "SUBID", "11"},
                {7, StudentWarningCardListActivity.class, "card_type", "A"}};
        for (Object[] m : more) {
            // The numbers are positions in row 1's dot menu, each paired with the screen it opens.
            menu(list(), 1, R.id.img_dot, (Integer) m[0]);
            assertStarted(activity, m[1], EXTRA + m[2], m[3]);
        }
        Object[][] options = {
                {AttendanceActivity.class, "SUBID", "11"},
                {HomeworkTabActivity.class, "TEACHER_ID", "101"},
                {NoticeTabActivity.class, "SELECTED_DATE", shownDate()},
                {SyllabusCoveredNextScreen.class, "TEACHER_ID", 101},
                {DiaryActivity.class, "SUBJECT", 11},
                {StudentWarningCardListActivity.class, "card_type", "W"},
                {StudentWarningCardListActivity.class, "card_type", "A"},
                {PerformanceTabActivity.class, "CLASS_ID", "1"}};
        // Position i of the options dialog must start options[i]. The SELECTED_DATE value was
        // captured while Monday was shown.
        for (int i = 0; i < options.length; i++) {
            click(list(), 1, R.id.img_menu);
            choose(activity, TeacherTimetableDialog.class, i);
            assertStarted(activity, options[i][0], EXTRA + options[i][1], options[i][2]);
        }
    }

    @Test
    public void anAdminSeesTheTeacherOfTheIntentAndAServerErrorIsShown() {
        // An admin is signed in without session start or end extras.
        TestSupport.signIn(SessionUtils.USER_TYPE, 1, SessionUtils.USER_ID, "1", SessionUtils.TOKEN, "admin-token");
        open(102, true);
        // For an admin the request carries the intent's id, 102, unquoted.
        assertEquals("getTimetable {\"DbCon\":\"school_db\",\"TeacherId\":102}", server.requests.get(0));
        tapDay(strip(), "Mon");
        assertEquals(Collections.singletonList("08:30 AM - 09:15 AM"), texts(list(), R.id.txtTime));

        // Teacher 999 is not in the data, so the server answers with the failure message. The test
        // waits for that toast and checks that the strip never got an adapter.
        open(999, false);
        TestSupport.waitUntil(() -> "Teacher 999 not found.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(strip().getAdapter());
    }
}
