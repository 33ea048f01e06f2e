/*
 * A Robolectric test of the class timetable screen, signed in as an admin; the stub server, the
 * extra key prefix and the shown() lookup come from TimetableTestKit, which this class extends. It
 * checks the title, that each tab shows its fragment with the class id from the intent, and the
 * exact request each fragment sends.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.solnebex.Fragment.AllTeacherTimeTableFragment;
import com.solnebex.Fragment.StudentListFragment;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.TimetableTestKit;
import com.solnebex.utils.SessionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllTeacherTimeTableActivityTest extends TimetableTestKit {

    @Before
    public void signIn() {
        TestSupport.signIn(SessionUtils.USER_TYPE, 1, SessionUtils.USER_ID, "1", SessionUtils.TOKEN, "admin-token");
    }

    @Test
    public void teacherAndStudentTabsShowTheirFragmentForTheClassUnderItsName() {
        Intent intent = new Intent(TestSupport.context(), AllTeacherTimeTableActivity.class)
                .putExtra(EXTRA + "CLASS_ID", 2).putExtra(EXTRA + "CLASS_NAME", "7-B");
        AllTeacherTimeTableActivity activity = Robolectric.buildActivity(AllTeacherTimeTableActivity.class, intent).setup().get();
        assertEquals("7-B", activity.getSupportActionBar().getTitle());
        // The class name goes to the action bar title, so the separate class name label stays
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.txtClassName).getVisibility());

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.pagerNew);
        assertTrue(shown instanceof AllTeacherTimeTableFragment);
        assertEquals(2, shown.getArguments().getInt(EXTRA + "CLASS_ID"));
        // Waiting for the exact request text checks both that the timetable fragment loaded and
        // that it used class id 2 with the school database.
        TestSupport.waitUntil(() -> server.requests.contains("getTimetable {\"DbCon\":\"school_db\",\"ClassId\":2}"));

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shown = shown(activity, StudentListFragment.class);
        assertEquals(2, shown.getArguments().getInt(EXTRA + "CLASS_ID"));
        TestSupport.waitUntil(() -> server.requests.contains(
                "getClassStudents {\"DbCon\":\"school_db\",\"ClassId\":2,\"SortBy\":\"RollNo\",\"SubjectId\":-1}"));
    }
}
