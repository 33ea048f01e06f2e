/*
 * Checks the per-student performance screen. Signed in as an admin, the test opens the activity
 * with a student id, class id and name. It waits until the inherited stub server has exactly one
 * request and the latest dialog is closed. It then compares the recycler's row texts with that
 * student's tests in the seed data.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.TimetableTestKit;
import com.solnebex.utils.SessionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PerformanceActivityTest extends TimetableTestKit {

    /** Opens the screen with the extras the student list's More menu sends, once the answer is shown. */
    private PerformanceActivity open(int studentId, String name) {
        TestSupport.signIn(SessionUtils.USER_TYPE, 1, SessionUtils.TOKEN, "admin-token");
        Intent intent = new Intent(TestSupport.context(), PerformanceActivity.class)
                .putExtra(EXTRA + "STUDENT_ID", studentId)
                .putExtra(EXTRA + "CLASS_ID", 1)
                .putExtra("extra_activity_from", "ParentPerformance")
                .putExtra(EXTRA + "CLASS_NAME", name);
        PerformanceActivity activity = Robolectric.buildActivity(PerformanceActivity.class, intent).setup().get();
        // The closed latest dialog marks the answer as shown; getLatestDialog() returning null
        // here would throw instead of waiting.
        TestSupport.waitUntil(() -> server.requests.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void listsTheStudentsTestsOfEverySubjectWithTheirMarks() {
        PerformanceActivity activity = open(1004, "Zoya Khan");
        assertEquals("Zoya Khan", activity.getSupportActionBar().getTitle());
        // Each recorded request is the method name, a space, then the JSON body, so stripping the
        // prefix leaves the body.
        JsonObject sent = JsonParser.parseString(server.requests.get(0).substring("getStudentTests ".length())).getAsJsonObject();
        assertEquals(1004, sent.get("StudentId").getAsInt());
        // With no SubjectId sent, the tests of every subject are asked for, and rows from both
        // subjects appear.
        assertFalse(sent.has("SubjectId"));
        // 1004 has no mark in Mathematics' Unit Test 2
        assertEquals(Arrays.asList("Unit Test 1", "Unit Test 1", "Unit Test 3"), texts(activity.mRecyclerView, R.id.txtTestName));
        assertEquals(Arrays.asList("Mathematics", "Science", "Mathematics"), texts(activity.mRecyclerView, R.id.txtSubjectName));
        // Marks and maximum marks line up with the test rows in the same order.
        assertEquals(Arrays.asList("Marks: 11", "Marks: 16", "Marks: 23"), texts(activity.mRecyclerView, R.id.txtMarks));
        assertEquals(Arrays.asList("Max marks: 25", "Max marks: 20", "Max marks: 25"), texts(activity.mRecyclerView, R.id.txtMaxMarks));
        assertEquals(View.GONE, activity.mLayoutNoRecord.getVisibility());
    }

    @Test
    public void aStudentWithoutTestsShowsTheNoRecordView() {
        PerformanceActivity activity = open(1021, "Sahil Verma");
        // Student 1021 has no tests in the seed data, so the no-record layout shows the no-records
        // text.
        assertEquals(View.VISIBLE, activity.mLayoutNoRecord.getVisibility());
        assertEquals(activity.getString(R.string.no_records), activity.mTxtEmpty.getText().toString());
    }
}
