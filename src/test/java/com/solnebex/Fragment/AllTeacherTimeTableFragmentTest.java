package com.solnebex.Fragment;

import static com.solnebex.TimetableTestKit.choices;
import static com.solnebex.TimetableTestKit.choose;
import static com.solnebex.TimetableTestKit.click;
import static com.solnebex.TimetableTestKit.day;
import static com.solnebex.TimetableTestKit.tapDay;
import static com.solnebex.TimetableTestKit.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.dialog.ClassSelectDialog;
import com.solnebex.dialog.ClassTimetableDialog;
import com.solnebex.stub.SchoolApiServer;
import com.solnebex.ui.AllTeacherTimeTableActivity;
import com.solnebex.ui.AttendanceActivity;
import com.solnebex.ui.DiaryActivity;
import com.solnebex.ui.FragmentHolderActivity;
import com.solnebex.ui.GalleryActivity;
import com.solnebex.ui.HomeworkTabActivity;
import com.solnebex.ui.LeaveApplicationsActivity;
import com.solnebex.ui.NoticeTabActivity;
import com.solnebex.ui.PerformanceTabActivity;
import com.solnebex.ui.StudentWarningCardListActivity;
import com.solnebex.ui.SyllabusCoveredNextScreen;
import com.solnebex.ui.TeacherProfileActivity;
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
public class AllTeacherTimeTableFragmentTest {

    private static final String X = "solnebex.intent.extra.";
    private static final Object[] ADMIN = {SessionUtils.USER_TYPE, 1, SessionUtils.USER_ID, "1", SessionUtils.TOKEN, "admin-token",
            SessionUtils.IS_LEAVE_ENABLED, true,
            SessionUtils.SESSION_START, DateUtils.formatDate("MM/dd/yyyy", day(-10).getTime()),
            SessionUtils.SESSION_END, DateUtils.formatDate("MM/dd/yyyy", day(7).getTime())};
    private SchoolApiServer server;
    private androidx.fragment.app.FragmentActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(ADMIN);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Class 1 (6-A) periods in the seed, by Calendar weekday, in start-time order. */
    private static List<String> periodsOfClass1(int weekday) {
        switch (weekday) {
            case Calendar.MONDAY: return Arrays.asList("08:30 AM-09:15 AM", "09:30 AM-10:15 AM", "10:30 AM-11:15 AM");
            case Calendar.TUESDAY: return Arrays.asList("08:30 AM-09:15 AM", "11:30 AM-12:15 PM");
            case Calendar.WEDNESDAY: return Arrays.asList("08:30 AM-09:15 AM", "09:30 AM-10:15 AM", "10:30 AM-11:15 AM", "01:00 PM-01:45 PM");
            case Calendar.FRIDAY: return Arrays.asList("08:30 AM-09:15 AM", "09:30 AM-10:15 AM");
            default: return Collections.emptyList();
        }
    }

    private void openClass1() {
        Intent intent = new Intent(TestSupport.context(), AllTeacherTimeTableActivity.class)
                .putExtra(X + "CLASS_ID", 1).putExtra(X + "CLASS_NAME", "6-A");
        activity = Robolectric.buildActivity(AllTeacherTimeTableActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> server.requests.size() == 2 && strip().getAdapter() != null);
    }

    private RecyclerView strip() {
        return activity.findViewById(R.id.recyclerTime);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerPreviousWork);
    }

    private String shownDate() {
        return ((TextView) activity.findViewById(R.id.date)).getText().toString();
    }

    @Test
    public void showsTheClassDayInStartTimeOrderAndTheClassPickerReloadsAnotherClass() {
        openClass1();
        assertTrue(server.requests.containsAll(Arrays.asList("getTimetable {\"DbCon\":\"school_db\",\"ClassId\":1}",
                "getTeacherClasses {\"DbCon\":\"school_db\",\"Id\":-1}")));
        assertEquals(periodsOfClass1(day(0).get(Calendar.DAY_OF_WEEK)), texts(list(), R.id.txtTime));
        tapDay(strip(), "Mon");
        assertEquals(periodsOfClass1(Calendar.MONDAY), texts(list(), R.id.txtTime));
        assertEquals(Arrays.asList("Rahul Verma", "Sunita Rao", "Anita Mehta"), texts(list(), R.id.txtTeacherName));
        tapDay(strip(), "Wed");
        assertEquals(periodsOfClass1(Calendar.WEDNESDAY), texts(list(), R.id.txtTime));

        activity.findViewById(R.id.fab).performClick();
        ListView classes = choices(activity, ClassSelectDialog.class);
        assertEquals(Arrays.asList("6-A", "7-B", "8-C"), Arrays.asList(classes.getAdapter().getItem(0),
                classes.getAdapter().getItem(1), classes.getAdapter().getItem(2)));
        choose(activity, ClassSelectDialog.class, 1);
        assertEquals("7-B", ((AllTeacherTimeTableActivity) activity).getSupportActionBar().getTitle());
        TestSupport.waitUntil(() -> server.requests.size() == 3);
        assertEquals("getTimetable {\"DbCon\":\"school_db\",\"ClassId\":2}", server.requests.get(2));
        TestSupport.waitUntil(() -> { tapDay(strip(), "Thu"); return texts(list(), R.id.txtClassName).size() == 2; });
        assertEquals(Arrays.asList("08:30 AM-09:15 AM", "09:30 AM-10:15 AM"), texts(list(), R.id.txtTime));
        assertEquals(Arrays.asList("7-B - English", "7-B - Mathematics"), texts(list(), R.id.txtClassName));
    }

    @Test
    public void theDateLabelsPickerMovesOnlyToDatesInsideTheSession() {
        openClass1();
        String today = shownDate();
        for (Calendar date : Arrays.asList(day(8), day(-11), day(7), day(-10))) {
            activity.findViewById(R.id.date).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
            picker.getOnDateSetListener().onDateSet(picker, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            picker.dismiss();
            if (date.after(day(7)) || date.before(day(-10))) {
                assertEquals("Time table is not available for this session.", ShadowToast.getTextOfLatestToast());
                assertEquals(today, shownDate());
            } else {
                assertEquals(DateUtils.formatDate("MMM dd, yyyy", date.getTime()), shownDate());
                assertEquals(periodsOfClass1(date.get(Calendar.DAY_OF_WEEK)), texts(list(), R.id.txtTime));
            }
        }
    }

    @Test
    public void entryOptionsAndRowButtonsStartTheirScreens() {
        openClass1();
        tapDay(strip(), "Mon");
        // Monday's third period: Mathematics by Anita Mehta (teacher 101), teacher class 201.
        Object[][] options = {
                {SyllabusCoveredNextScreen.class, X + "CLASS_NAME", "6-A-Mathematics"},
                {HomeworkTabActivity.class, X + "TEACHER_ID", "101"},
                {NoticeTabActivity.class, X + "USer_TEACHER_ID", "101"},
                {GalleryActivity.class, X + "ID", 101},
                {DiaryActivity.class, X + "TEACHER_CLASS_ID", 201},
                {AttendanceActivity.class, "extra_activity_from", true},
                {StudentWarningCardListActivity.class, X + "card_type", "W"},
                {StudentWarningCardListActivity.class, X + "card_type", "A"},
                {LeaveApplicationsActivity.class, X + "TEACHER_ID", 101},
                {PerformanceTabActivity.class, X + "SUBID", "11"}};
        for (int i = 0; i < options.length; i++) {
            click(list(), 2, R.id.img_category);
            choose(activity, ClassTimetableDialog.class, i);
            assertStarted(options[i]);
        }
        Object[][] more = {
                {NoticeTabActivity.class, "extra_activity_from", "AdminTeacherNotice"},
                {GalleryActivity.class, X + "name", "Anita Mehta"},
                {DiaryActivity.class, X + "CLASS_ID", 1},
                {AttendanceActivity.class, X + "SELECTED_DATE", shownDate()},
                {StudentWarningCardListActivity.class, X + "card_type", "W"},
                {LeaveApplicationsActivity.class, X + "TEACHER_ID", 101},
                {PerformanceTabActivity.class, X + "CLASS_ID", "1"},
                {StudentWarningCardListActivity.class, X + "card_type", "A"}};
        for (int i = 0; i < more.length; i++) {
            click(list(), 2, R.id.btn_dot);
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(i + 1, 0);
            assertStarted(more[i]);
        }
        click(list(), 2, R.id.btn_syllabus);
        assertStarted(new Object[]{SyllabusCoveredNextScreen.class, X + "SUBJECT", 11});
        click(list(), 2, R.id.btn_homework);
        assertStarted(new Object[]{HomeworkTabActivity.class, X + "TEACHER_CLASS_ID", 201});
        click(list(), 2, 0);
        assertStarted(new Object[]{TeacherProfileActivity.class, X + "TEACHER_ID", "101"});

        TestSupport.signIn(SessionUtils.USER_TYPE, 2, SessionUtils.TOKEN, "teacher-token");
        click(list(), 2, R.id.img_category);
        choose(activity, ClassTimetableDialog.class, 8);
        click(list(), 2, 0);
        assertEquals(activity.getString(R.string.this_feature_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void assertStarted(Object[] expected) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(((Class<?>) expected[0]).getName(), started.getComponent().getClassName());
        assertEquals(expected[2], started.getExtras().get((String) expected[1]));
    }

    @Test
    public void withUserTypeInItsArgumentsItLoadsTheStudentsTimetable() {
        TestSupport.signIn(SessionUtils.USER_TYPE, 3, SessionUtils.USER_ID, "3001", SessionUtils.TOKEN, "parent-token",
                SessionUtils.STUDENT_ID, "1001");
        Intent intent = new Intent(TestSupport.context(), FragmentHolderActivity.class)
                .putExtra(X + "frag_tag", AllTeacherTimeTableFragment.TAG).putExtra(X + "CLASS_ID", "1");
        activity = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> strip().getAdapter() != null);
        assertEquals("getStudentTimetable {\"DbCon\":\"school_db\",\"ClassId\":1,\"StudentId\":\"1001\"}", server.requests.get(0));
        tapDay(strip(), "Fri");
        assertEquals(periodsOfClass1(Calendar.FRIDAY), texts(list(), R.id.txtTime));
    }
}
