/*
 * Opens the student tab of AllTeacherTimeTableActivity for class 6-A as admin and checks
 * StudentListFragment through its own views against the local API server. Setup waits until the
 * fragment shows seven students and three requests are recorded, so tests can count
 * server.requests from a settled number. Tests cover the roll-number load, the local name sort,
 * and the search filter with its empty view. They also cover the row buttons and popup menu, the
 * call permission flow, the reload after the profile screen, and a failed reload after the
 * fragment is gone.
 */
package com.solnebex.Fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.TimetableTestKit;
import com.solnebex.dialog.SortStudentDialog;
import com.solnebex.ui.*;
import com.solnebex.utils.SessionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudentListFragmentTest extends TimetableTestKit {

    /**
     * The seed students in roll-number order, as the server returns them for SortBy RollNo.
     */
    private static final List<String> BY_ROLL = Arrays.asList("Rohan Kapoor", "Aarav Shah", "Meera Iyer", "Zoya Khan",
            "Diya Patel", "Kabir Das", "Ishaan Gupta");
    /**
     * The same seven names in alphabetical order.
     */
    private static final List<String> BY_NAME = Arrays.asList("Aarav Shah", "Diya Patel", "Ishaan Gupta", "Kabir Das",
            "Meera Iyer", "Rohan Kapoor", "Zoya Khan");
    private AllTeacherTimeTableActivity activity;

    @Before
    public void openTheStudentTab() {
        // signIn clears and rewrites the session and always sets DB_CON to school_db, the DbCon
        // checked in the request bodies below.
        TestSupport.signIn(SessionUtils.USER_TYPE, 1, SessionUtils.USER_ID, "1", SessionUtils.TOKEN, "admin-token",
                SessionUtils.IS_LEAVE_ENABLED, true);
        Intent intent = new Intent(TestSupport.context(), AllTeacherTimeTableActivity.class)
                .putExtra(EXTRA + "CLASS_ID", 1).putExtra(EXTRA + "CLASS_NAME", "6-A");
        activity = Robolectric.buildActivity(AllTeacherTimeTableActivity.class, intent).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // All three requests must be in, the class tab's two and getClassStudents, before tests
        // start counting.
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.pagerNew) instanceof StudentListFragment
                && names().size() == 7 && server.requests.size() == 3);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerPreviousWork);
    }

    private List<String> names() {
        // rows() lays the list out 1080 by 4000 px, so all seven rows exist.
        return texts(list(), R.id.txtStudentName);
    }

    private String lastRequest() {
        // Requests are recorded as the method name, a space and the JSON body.
        return server.requests.get(server.requests.size() - 1);
    }

    private void sortBy(int choice) {
        // The fab opens the sort dialog; as the tests use it, choice 1 sorts by name and choice 0
        // by roll number.
        activity.findViewById(R.id.fab).performClick();
        choose(activity, SortStudentDialog.class, choice);
    }

    @Test
    public void listsTheClassStudentsInRollNumberOrder() {
        // the class tab's timetable and class requests go out at the same time as this one
        assertTrue(server.requests.contains("getClassStudents {\"DbCon\":\"school_db\",\"ClassId\":1,\"SortBy\":\"RollNo\",\"SubjectId\":-1}"));
        assertEquals(BY_ROLL, names());
    }

    @Test
    public void nameSortIsLocalRollSortReloadsAndTheSearchFiltersTheLoadedStudents() {
        int requests = server.requests.size();
        sortBy(1);
        assertEquals(BY_NAME, names());
        // The name sort reorders the loaded students without any request.
        assertEquals(requests, server.requests.size());

        EditText search = activity.findViewById(R.id.edtSearch);
        // Matching ignores case: AN finds the an in Ishaan, Rohan and Khan, and the matches keep
        // name order.
        search.setText("AN");
        assertEquals(Arrays.asList("Ishaan Gupta", "Rohan Kapoor", "Zoya Khan"), names());
        search.setText("");
        assertEquals(BY_NAME, names());
        search.setText("xyz");
        assertEquals(Collections.emptyList(), names());
        // With no match the list is empty and the empty view shows; clearing the search hides it
        // again.
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        search.setText("");
        assertEquals(BY_NAME, names());
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());

        sortBy(0);
        // The roll sort goes to the server instead: exactly one more request, and the list returns
        // to BY_ROLL.
        TestSupport.waitUntil(() -> server.requests.size() == requests + 1 && names().equals(BY_ROLL));
        assertEquals("getClassStudents {\"DbCon\":\"school_db\",\"ClassId\":1,\"SortBy\":\"RollNo\",\"SubjectId\":-1}", lastRequest());
    }

    @Test
    public void rowButtonsAndMenuStartTheirScreensAndTheProfilesResultReloads() {
        // Row 1: Aarav Shah, student 1002 of parent 3002.
        click(list(), 1, R.id.btn_notice);
        // assertStarted takes the next started intent off the queue, so the checks must follow the
        // order of the clicks.
        assertStarted(activity, FragmentHolderActivity.class, EXTRA + "PARENT_ID", "3002");
        click(list(), 1, R.id.btn_attandance);
        assertStarted(activity, FragmentHolderActivity.class, EXTRA + "frag_tag", "AttendanceReport");
        click(list(), 1, R.id.btn_homework);
        assertStarted(activity, FragmentHolderActivity.class, EXTRA + "frag_tag", PreviousWorkFragment.TAG);
        // Each entry holds the popup item id, the expected screen, the extra key and its value;
        // values compare with their type, so STUDENT_ID is a String for the holder screen but an
        // int for the leave screen.
        Object[][] more = {
                {1, PerformanceActivity.class, EXTRA + "CLASS_ID", 1},
                {2, GalleryActivity.class, EXTRA + "ID", 1002},
                {3, FragmentHolderActivity.class, EXTRA + "STUDENT_ID", "1002"},
                {4, LeaveApplicationsActivity.class, EXTRA + "STUDENT_ID", 1002},
                {5, FeeDetailsActivity.class, EXTRA + "Student Admission Code", "ADM1002"},
                {7, OutpassActivity.class, EXTRA + "CALL_FROM", "Student"}};
        for (Object[] m : more) {
            // Opens row 1's three-dot popup and performs the item with that id.
            menu(list(), 1, R.id.btn_dot, (Integer) m[0]);
            assertStarted(activity, m[1], m[2], m[3]);
        }

        int requests = server.requests.size();
        // Id 0 clicks the row itself, which opens the profile.
        click(list(), 1, 0);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivityNew.class.getName(), profile.getComponent().getClassName());
        assertEquals(1002, profile.getIntExtra(EXTRA + "STUDENT_ID", 0));
        // RESULT_OK from the profile reloads the list with one more request.
        shadowOf(activity).receiveResult(profile, Activity.RESULT_OK, new Intent());
        TestSupport.waitUntil(() -> server.requests.size() == requests + 1);
    }

    @Test
    public void thePhoneButtonCallsWithThePermissionAndAsksForItOtherwise() {
        // Without CALL_PHONE the button asks for it; Robolectric records that as a started
        // REQUEST_PERMISSIONS intent, and no call starts.
        click(list(), 0, R.id.imgPhone);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Advances the main looper clock by two seconds, so work posted with a delay up to that
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number of row 0's student.
        assertEquals("tel:9810001001", call.getDataString());

        // With the permission already granted, row 1 calls at once without asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(list(), 1, R.id.imgPhone);
        assertEquals("tel:9810001002", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aReloadThatFailsAfterTheUserLeftIsIgnored() {
        // shown() throws if the fragment is not there, so the remove below has a real fragment.
        StudentListFragment students = shown(activity, StudentListFragment.class);
        click(list(), 1, 0);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        // With the server stopped, the reload that RESULT_OK starts will fail.
        server.stop();
        shadowOf(activity).receiveResult(profile, Activity.RESULT_OK, new Intent());
        activity.getSupportFragmentManager().beginTransaction().remove(students).commitNow();
        // No assertion: the test passes if the failed answer arriving after the fragment is
        // removed throws nothing.
        ScreenTest.settle();
    }
}
