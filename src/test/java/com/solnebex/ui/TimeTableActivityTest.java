package com.solnebex.ui;

import static com.solnebex.TimetableTestKit.choose;
import static com.solnebex.TimetableTestKit.click;
import static com.solnebex.TimetableTestKit.day;
import static com.solnebex.TimetableTestKit.tapDay;
import static com.solnebex.TimetableTestKit.texts;
import static com.solnebex.TimetableTestKit.thisWeeks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.dialog.TeacherTimetableDialog;
import com.solnebex.stub.SchoolApiServer;
import com.solnebex.utils.DateUtils;
import com.solnebex.utils.SessionUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeTableActivityTest {

    private static final String X = "solnebex.intent.extra.";
    private SchoolApiServer server;
    private TimeTableActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(SessionUtils.USER_TYPE, 2, SessionUtils.USER_ID, "101", SessionUtils.TOKEN, "teacher-token",
                SessionUtils.SESSION_START, DateUtils.formatDate("MM/dd/yyyy", day(-10).getTime()),
                SessionUtils.SESSION_END, DateUtils.formatDate("MM/dd/yyyy", day(7).getTime()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Teacher 101's periods in the seed, by Calendar weekday, in start-time order. */
    private static List<String> periodsOf101(int weekday) {
        switch (weekday) {
            case Calendar.MONDAY: return Arrays.asList("08:30 AM - 09:15 AM", "10:30 AM - 11:15 AM");
            case Calendar.TUESDAY: case Calendar.THURSDAY: return Collections.singletonList("09:30 AM - 10:15 AM");
            case Calendar.WEDNESDAY: case Calendar.SATURDAY: return Collections.singletonList("08:30 AM - 09:15 AM");
            default: return Collections.emptyList();
        }
    }

    private TimeTableActivity open(Intent intent) {
        activity = Robolectric.buildActivity(TimeTableActivity.class, intent).setup().get();
        return activity;
    }

    private TimeTableActivity openLoaded() {
        open(new Intent(TestSupport.context(), TimeTableActivity.class).putExtra(X + "TEACHER_ID", 101));
        TestSupport.waitUntil(() -> strip().getAdapter() != null);
        return activity;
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

    private void pick(Calendar date) {
        activity.findViewById(R.id.txt_date).performClick();
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("date_dialog") != null);
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("date_dialog");
        picker.getOnDateSetListener().onDateSet(picker, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void showsTheSignedInTeachersEntriesOfTheDayTappedInTheWeekStrip() {
        openLoaded();
        assertEquals("getTimetable {\"DbCon\":\"school_db\",\"TeacherId\":\"101\"}", server.requests.get(0));
        assertEquals(DateUtils.getCurrentDate("MMM dd, yyyy"), shownDate());
        assertEquals(periodsOf101(day(0).get(Calendar.DAY_OF_WEEK)), texts(list(), R.id.txtTime));

        tapDay(strip(), "Mon");
        assertEquals(DateUtils.formatDate("MMM dd, yyyy", thisWeeks(Calendar.MONDAY).getTime()), shownDate());
        assertEquals(periodsOf101(Calendar.MONDAY), texts(list(), R.id.txtTime));
        assertEquals(Arrays.asList("7-B - Mathematics", "6-A - Mathematics"), texts(list(), R.id.txtClassName));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_empty).getVisibility());

        tapDay(strip(), "Fri");
        assertEquals(Collections.emptyList(), texts(list(), R.id.txtTime));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void thePickerMovesOnlyToDatesInsideTheSession() {
        openLoaded();
        String today = shownDate();
        int toasts = ShadowToast.shownToastCount();
        pick(day(8));
        pick(day(-11));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("Time table is not available for this session.", ShadowToast.getTextOfLatestToast());
        assertEquals(today, shownDate());

        for (Calendar bound : Arrays.asList(day(7), day(-10))) {
            pick(bound);
            assertEquals(DateUtils.formatDate("MMM dd, yyyy", bound.getTime()), shownDate());
            assertEquals(periodsOf101(bound.get(Calendar.DAY_OF_WEEK)), texts(list(), R.id.txtTime));
            assertTrue(texts(strip(), R.id.txtDate).contains(DateUtils.formatDate("EEE\ndd", bound.getTime())));
        }
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void rowButtonsMenuAndEntryOptionsStartTheirScreens() {
        openLoaded();
        tapDay(strip(), "Mon");
        // Monday's second period: 6-A Mathematics, teacher class 201 (an admin-notice class).
        Object[][] buttons = {
                {R.id.btn_attendance, AttendanceActivity.class, "CALL_FROM", "Dashboard"},
                {R.id.btn_syllabus, SyllabusCoveredNextScreen.class, "CLASS_NAME", "6-A-Mathematics"},
                {R.id.btn_notice, NoticeTabActivity.class, "USer_TEACHER_ID", "101"},
                {R.id.btn_homework, HomeworkTabActivity.class, "TEACHER_ID", "101"}};
        for (Object[] b : buttons) {
            click(list(), 1, (Integer) b[0]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), started.getComponent().getClassName());
            assertEquals(b[3], started.getStringExtra(X + b[2]));
            assertEquals(201, started.getIntExtra(X + "TEACHER_CLASS_ID", 0));
        }

        Object[][] more = {
                {1, SyllabusCoveredNextScreen.class, X + "SUBJECT", 11},
                {2, NoticeTabActivity.class, X + "ADMIN_NOTICE", true},
                {3, DiaryActivity.class, X + "CLASS_ID", 1},
                {5, StudentWarningCardListActivity.class, X + "card_type", "W"},
                {6, PerformanceTabActivity.class, "extra_activity_from", "teacherPerformance"},
                {7, StudentWarningCardListActivity.class, X + "card_type", "A"}};
        for (Object[] m : more) {
            click(list(), 1, R.id.img_dot);
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            popup.getMenu().performIdentifierAction((Integer) m[0], 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) m[1]).getName(), started.getComponent().getClassName());
            assertEquals(m[3], started.getExtras().get((String) m[2]));
        }

        Object[][] options = {
                {AttendanceActivity.class, X + "SUBID", "11"},
                {HomeworkTabActivity.class, X + "CLASS_NAME", "6-A"},
                {NoticeTabActivity.class, "extra_activity_from", "AdminTeacherNotice"},
                {SyllabusCoveredNextScreen.class, X + "TEACHER_ID", 101},
                {DiaryActivity.class, X + "SUBJECT", 11},
                {StudentWarningCardListActivity.class, X + "card_type", "W"},
                {StudentWarningCardListActivity.class, X + "card_type", "A"},
                {PerformanceTabActivity.class, X + "CLASS_ID", "1"}};
        for (int i = 0; i < options.length; i++) {
            click(list(), 1, R.id.img_menu);
            choose(activity, TeacherTimetableDialog.class, i);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) options[i][0]).getName(), started.getComponent().getClassName());
            assertEquals(options[i][2], started.getExtras().get((String) options[i][1]));
        }
    }

    @Test
    public void anAdminSeesTheTeacherOfTheIntentAndServerOrNetworkErrorsAreShown() {
        TestSupport.signIn(SessionUtils.USER_TYPE, 1, SessionUtils.USER_ID, "1", SessionUtils.TOKEN, "admin-token");
        open(new Intent(TestSupport.context(), TimeTableActivity.class)
                .putExtra(X + "TEACHER_ID", 102).putExtra(X + "name", "Rahul Verma"));
        TestSupport.waitUntil(() -> strip().getAdapter() != null);
        assertEquals("Time Table - Rahul Verma", activity.getSupportActionBar().getTitle());
        assertEquals("getTimetable {\"DbCon\":\"school_db\",\"TeacherId\":102}", server.requests.get(0));
        tapDay(strip(), "Mon");
        assertEquals(Collections.singletonList("08:30 AM - 09:15 AM"), texts(list(), R.id.txtTime));

        open(new Intent(TestSupport.context(), TimeTableActivity.class).putExtra(X + "TEACHER_ID", 999));
        TestSupport.waitUntil(() -> server.requests.size() == 2 && "Teacher 999 not found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, strip().getAdapter());

        Context context = TestSupport.context();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(new Intent(context, TimeTableActivity.class).putExtra(X + "TEACHER_ID", 102));
        TestSupport.waitUntil(() -> context.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.requests.size());
    }
}
