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
import com.solnebex.stub.SchoolApiServer;
import com.solnebex.utils.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllTeacherTimeTableActivityTest {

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

    @Test
    public void teacherAndStudentTabsShowTheirFragmentForTheClassUnderItsName() {
        Intent intent = new Intent(TestSupport.context(), AllTeacherTimeTableActivity.class)
                .putExtra("solnebex.intent.extra.CLASS_ID", 2).putExtra("solnebex.intent.extra.CLASS_NAME", "7-B");
        AllTeacherTimeTableActivity activity = Robolectric.buildActivity(AllTeacherTimeTableActivity.class, intent).setup().get();
        assertEquals("7-B", activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.txtClassName).getVisibility());

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.pagerNew);
        assertTrue(shown instanceof AllTeacherTimeTableFragment);
        assertEquals(2, shown.getArguments().getInt("solnebex.intent.extra.CLASS_ID"));
        TestSupport.waitUntil(() -> server.requests.contains("getTimetable {\"DbCon\":\"school_db\",\"ClassId\":2}"));

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.pagerNew) instanceof StudentListFragment);
        shown = activity.getSupportFragmentManager().findFragmentById(R.id.pagerNew);
        assertEquals(2, shown.getArguments().getInt("solnebex.intent.extra.CLASS_ID"));
        TestSupport.waitUntil(() -> server.requests.contains(
                "getClassStudents {\"DbCon\":\"school_db\",\"ClassId\":2,\"SortBy\":\"RollNo\",\"SubjectId\":-1}"));

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.pagerNew) instanceof AllTeacherTimeTableFragment);
    }
}
