/*
 * Robolectric tests of the class timetable screen for a signed-in admin. Before each test, signIn
 * stores user type 1, a token, leave switched on, and session bounds built by session(-10) and
 * session(7). Most tests first call openClass1, which opens AllTeacherTimeTableActivity for class
 * 1, "6-A", and waits for the first two requests to reach the stub server. The tests then drive
 * the day strip, the period list, the date picker, the class picker and the row buttons through
 * the kit's helpers. They compare the shown times with periodsOfClass1 and check the requests
 * recorded in server.requests.
 */
package com.solnebex.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.TimetableTestKit;
import com.solnebex.dialog.ClassSelectDialog;
import com.solnebex.dialog.ClassTimetableDialog;
import com.solnebex.ui.*;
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
public class AllTeacherTimeTableFragmentTest extends TimetableTestKit {

    /**
     * Set by openClass1 or by the student test; every view helper below reads from it, so it must
     * be assigned first.
     */
    private FragmentActivity activity;

    @Before
    public void signIn() {
        TestSupport.signIn(SessionUtils.USER_TYPE, 1, SessionUtils.USER_ID, "1", SessionUtils.TOKEN, "admin-token",
                SessionUtils.IS_LEAVE_ENABLED, true, SessionUtils.SESSION_START, session(-10), SessionUtils.SESSION_END, session(7));
    }

    /** Class 1 (6-A) periods in the seed, by Calendar weekday, in start-time order. */
    private static List<String> periodsOfClass1(int weekday) {
        // Thursday, Saturday and Sunday fall to the default, so a check made on those days expects
        // an empty list.
        switch (weekday) {
            case Calendar.MONDAY: return Arrays.asList("08:30 AM-09:15 AM", "09:30 AM-10:15 AM", "10:30 AM-11:15 AM");
            case Calendar.TUESDAY: return Arrays.asList("08:30 AM-09:15 AM", "11:30 AM-12:15 PM");
            case Calendar.WEDNESDAY: return Arrays.asList("08:30 AM-09:15 AM", "09:30 AM-10:15 AM", "10:30 AM-11:15 AM", "01:00 PM-01:45 PM");
            case Calendar.FRIDAY: return Arrays.asList("08:30 AM-09:15 AM", "09:30 AM-10:15 AM");
            default: return Collections.emptyList();
        }
    }

    private void openClass1() {
        // CLASS_ID goes in as an int here, while the fragment-holder test passes it as the string
        // "1".
        Intent intent = new Intent(TestSupport.context(), AllTeacherTimeTableActivity.class)
                .putExtra(EXTRA + "CLASS_ID", 1).putExtra(EXTRA + "CLASS_NAME", "6-A");
        activity = Robolectric.buildActivity(AllTeacherTimeTableActivity.class, intent).setup().get();
        // Waiting for both requests and for the strip's adapter keeps the assertions from racing
        // the asynchronous load.
        TestSupport.waitUntil(() -> server.requests.size() == 2 && strip().getAdapter() != null);
    }

    /** Taps the add button until the class picker shows, as the button does nothing before the class list has arrived. */
    private ListView openClassPicker() {
        // The click is repeated on every poll, and the lambda turns true once a ClassSelectDialog
        // is showing.
        TestSupport.waitUntil(() -> {
            activity.findViewById(R.id.fab).performClick();
            return find(activity, ClassSelectDialog.class) != null;
        });
        return choices(activity, ClassSelectDialog.class);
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
        // containsAll is used because the two requests may arrive in either order.
        assertTrue(server.requests.containsAll(Arrays.asList("getTimetable {\"DbCon\":\"school_db\",\"ClassId\":1}",
                "getTeacherClasses {\"DbCon\":\"school_db\",\"Id\":-1}")));
        // day(0) is today, so this check follows the weekday the test runs on.
        assertEquals(periodsOfClass1(day(0).get(Calendar.DAY_OF_WEEK)), texts(list(), R.id.txtTime));
        tapDay(strip(), "Mon");
        assertEquals(periodsOfClass1(Calendar.MONDAY), texts(list(), R.id.txtTime));
        // Teacher names line up with the three Monday periods, row by row.
        assertEquals(Arrays.asList("Rahul Verma", "Sunita Rao", "Anita Mehta"), texts(list(), R.id.txtTeacherName));
        tapDay(strip(), "Wed");
        assertEquals(periodsOfClass1(Calendar.WEDNESDAY), texts(list(), R.id.txtTime));

        ListView classes = openClassPicker();
        // The picker lists three classes; position 1 is "7-B", which becomes the action bar title.
        assertEquals(3, classes.getCount());
        assertEquals("8-C", classes.getItemAtPosition(2));
        choose(activity, ClassSelectDialog.class, 1);
        assertEquals("7-B", ((AllTeacherTimeTableActivity) activity).getSupportActionBar().getTitle());
        // Choosing a class sends a third request, getTimetable for class 2.
        TestSupport.waitUntil(() -> server.requests.size() == 3);
        assertEquals("getTimetable {\"DbCon\":\"school_db\",\"ClassId\":2}", server.requests.get(2));
        // Thursday is tapped again on each poll until the new class's two rows arrive. A single
        // tap could still show the old class's day.
        TestSupport.waitUntil(() -> { tapDay(strip(), "Thu"); return texts(list(), R.id.txtClassName).size() == 2; });
        assertEquals(Arrays.asList("08:30 AM-09:15 AM", "09:30 AM-10:15 AM"), texts(list(), R.id.txtTime));
        assertEquals(Arrays.asList("7-B - English", "7-B - Mathematics"), texts(list(), R.id.txtClassName));
    }

    @Test
    public void theDateLabelsPickerMovesOnlyToDatesInsideTheSession() {
        openClass1();
        String today = shownDate();
        // day(8) lies past the session end, so a toast appears and the label keeps today. day(7)
        // is accepted, the label is formatted as "MMM dd, yyyy", and the list shows that weekday's
        // periods.
        pick(activity, R.id.date, "Datepickerdialog", day(8));
        assertEquals("Time table is not available for this session.", ShadowToast.getTextOfLatestToast());
        assertEquals(today, shownDate());
        pick(activity, R.id.date, "Datepickerdialog", day(7));
        assertEquals(DateUtils.formatDate("MMM dd, yyyy", day(7).getTime()), shownDate());
        assertEquals(periodsOfClass1(day(7).get(Calendar.DAY_OF_WEEK)), texts(list(), R.id.txtTime));
    }

    @Test
    public void entryOptionsAndRowButtonsStartTheirScreens() {
        openClass1();
        tapDay(strip(), "Mon");
        // Monday's third period: Mathematics by Anita Mehta (teacher 101), teacher class 201.
        Object[][] options = {
                {SyllabusCoveredNextScreen.class, EXTRA + "CLASS_NAME", "6-A-Mathematics"},
                {HomeworkTabActivity.class, EXTRA + "TEACHER_ID", "101"},
                {NoticeTabActivity.class, EXTRA + "USer_TEACHER_ID", "101"},
                {GalleryActivity.class, EXTRA + "ID", 101},
                {DiaryActivity.class, EXTRA + "TEACHER_CLASS_ID", 201},
                {AttendanceActivity.class, "extra_activity_from", true},
                {StudentWarningCardListActivity.class, EXTRA + "card_type", "W"},
                {StudentWarningCardListActivity.class, EXTRA + "card_type", "A"},
                {LeaveApplicationsActivity.class, EXTRA + "TEACHER_ID", 101},
                {PerformanceTabActivity.class, EXTRA + "SUBID", "11"}};
        // Row i of options describes dialog position i: the screen it starts, an extra key and the
        // expected value. Row index 2 is Monday's third period.
        for (int i = 0; i < options.length; i++) {
            // The category image is clicked again in each round before position i is chosen.
            click(list(), 2, R.id.img_category);
            choose(activity, ClassTimetableDialog.class, i);
            assertStarted(activity, options[i][0], options[i][1], options[i][2]);
        }
        Object[][] more = {
                {NoticeTabActivity.class, "extra_activity_from", "AdminTeacherNotice"},
                {GalleryActivity.class, EXTRA + "name", "Anita Mehta"},
                {DiaryActivity.class, EXTRA + "CLASS_ID", 1},
                {AttendanceActivity.class, EXTRA + "SELECTED_DATE", shownDate()},
                {StudentWarningCardListActivity.class, EXTRA + "card_type", "W"},
                {LeaveApplicationsActivity.class, EXTRA + "TEACHER_ID", 101},
                {PerformanceTabActivity.class, EXTRA + "CLASS_ID", "1"},
                {StudentWarningCardListActivity.class, EXTRA + "card_type", "A"}};
        for (int i = 0; i < more.length; i++) {
            // Popup items are numbered from 1, so more[0] goes with menu item 1.
            menu(list(), 2, R.id.btn_dot, i + 1);
            assertStarted(activity, more[i][0], more[i][1], more[i][2]);
        }
        click(list(), 2, R.id.btn_syllabus);
        assertStarted(activity, SyllabusCoveredNextScreen.class, EXTRA + "SUBJECT", 11);
        click(list(), 2, R.id.btn_homework);
        assertStarted(activity, HomeworkTabActivity.class, EXTRA + "TEACHER_CLASS_ID", 201);
        click(list(), 2, 0);
        assertStarted(activity, TeacherProfileActivity.class, EXTRA + "TEACHER_ID", "101");

        // Signing in again as type 2 while the screen stays open changes what the row's controls
        // do. Dialog position 8 and the id-0 click then start no activity, only the not-available
        // toast.
        TestSupport.signIn(SessionUtils.USER_TYPE, 2, SessionUtils.TOKEN, "teacher-token");
        click(list(), 2, R.id.img_category);
        choose(activity, ClassTimetableDialog.class, 8);
        click(list(), 2, 0);
        assertEquals(activity.getString(R.string.this_feature_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withUserTypeInItsArgumentsItLoadsTheStudentsTimetable() {
        // Type 3 with student 1001 makes the fragment ask for getStudentTimetable. The request
        // sends ClassId 1 as a number, although the extra was the string "1".
        TestSupport.signIn(SessionUtils.USER_TYPE, 3, SessionUtils.USER_ID, "3001", SessionUtils.TOKEN, "parent-token",
                SessionUtils.STUDENT_ID, "1001");
        Intent intent = new Intent(TestSupport.context(), FragmentHolderActivity.class)
                .putExtra(EXTRA + "frag_tag", AllTeacherTimeTableFragment.TAG).putExtra(EXTRA + "CLASS_ID", "1");
        activity = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> strip().getAdapter() != null);
        assertTrue(server.requests.contains("getStudentTimetable {\"DbCon\":\"school_db\",\"ClassId\":1,\"StudentId\":\"1001\"}"));
        tapDay(strip(), "Fri");
        assertEquals(periodsOfClass1(Calendar.FRIDAY), texts(list(), R.id.txtTime));
    }

    /**
     * The current adapter is captured first. A different adapter instance then shows that the week
     * strip was rebuilt for the chosen class.
     */
    private void chooseClass(int position) {
        RecyclerView.Adapter<?> week = strip().getAdapter();
        openClassPicker();
        choose(activity, ClassSelectDialog.class, position);
        TestSupport.waitUntil(() -> strip().getAdapter() != week);
    }

    @Test
    public void anotherClassIsShownForThePickedOrTappedDay() {
        openClass1();
        Calendar picked = day(7);
        pick(activity, R.id.date, "Datepickerdialog", picked);
        chooseClass(1);
        // The strip of the newly chosen class still holds the picked date, formatted "EEE\ndd",
        // for example "Mon\n16".
        assertTrue(texts(strip(), R.id.txtDate).contains(DateFormat.format("EEE\ndd", picked).toString()));
        // A day other than today is tapped, Tuesday if today is Monday and Monday otherwise.
        // Returning to class 0 must keep that tapped day.
        boolean monday = day(0).get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
        tapDay(strip(), monday ? "Tue" : "Mon");
        chooseClass(0);
        assertEquals(periodsOfClass1(monday ? Calendar.TUESDAY : Calendar.MONDAY), texts(list(), R.id.txtTime));
    }

    @Test
    public void aTimetableThatFailsAfterTheUserLeftIsIgnored() {
        openClass1();
        Fragment timetable = shown(activity, AllTeacherTimeTableFragment.class);
        ListView classes = openClassPicker();
        // With the server stopped, choosing class 1 starts a request that fails. The fragment is
        // removed at once, and settle lets pending callbacks run; the test passes if nothing
        // throws.
        server.stop();
        classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
        activity.getSupportFragmentManager().beginTransaction().remove(timetable).commitNow();
        ScreenTest.settle();
    }
}
