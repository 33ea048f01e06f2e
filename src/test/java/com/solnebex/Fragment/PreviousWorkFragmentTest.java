/*
 * Drives the previous-work list through HomeworkTabActivity and FragmentHolderActivity against the
 * local API server, signed in as admin by ScreenTest, and checks rows by their seed work ids. The
 * tests cover paging by ChunkStart, tapping a row into ViewDetailsActivity, and the reload on
 * RESULT_OK. They also cover a student's pending works, works passed as JSON, the admin's add
 * item, the no-record state, and pages whose request fails. Each scrollToTheEnd keeps laying out
 * the last row until no further getPreviousWorks request goes out, then reads the rows with ids().
 */
package com.solnebex.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.ui.FragmentHolderActivity;
import com.solnebex.ui.HomeworkTabActivity;
import com.solnebex.ui.ViewDetailsActivity;
import com.solnebex.utils.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PreviousWorkFragmentTest extends ScreenTest {

    /**
     * Opens the homework tabs for a class as teacher 101 of class 6-A; later asserts compare the
     * detail intent's TEACHER_ID and the add screen's CLASS_NAME against these extras.
     */
    private static HomeworkTabActivity homeworkTab(int teacherClassId) {
        return start(HomeworkTabActivity.class, "solnebex.intent.extra.TEACHER_CLASS_ID", teacherClassId,
                "solnebex.intent.extra.CLASS_NAME", "6-A", "solnebex.intent.extra.TEACHER_ID", "101");
    }

    @Test
    public void aTeacherClassesWorksComePageByPageOpenInTheDetailScreenAndReloadOnItsResult() {
        FragmentActivity activity = homeworkTab(201);
        // The first page holds 20 works, 525 down to 506, so waiting for exactly 20 rows means the
        // first page has arrived.
        waitForRows(activity, 20);
        assertEquals(down(525, 506), ids(activity));
        // the short second page ends the paging
        assertEquals(down(525, 501), scrollToTheEnd(activity, "getPreviousWorks"));
        // The first request asks with ChunkStart -1 and the next with 506, the id of the last row
        // then shown.
        assertEquals("-1 506", starts("getPreviousWorks"));
        // The page request carries the class id the screen was started with.
        assertEquals(201, requests("getPreviousWorks").get(1).get("TeacherClassId").getAsInt());

        // Row 0 is work 525, the newest.
        Intent detail = tap(activity, 0);
        assertEquals(ViewDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Homework", detail.getStringExtra("solnebex.intent.extra.TYPE"));
        assertEquals("Revision", detail.getStringExtra(AppUtils.TITLE));
        assertEquals("Sep 11, 2024", detail.getStringExtra("solnebex.intent.extra.DATE"));
        assertEquals(525, detail.getIntExtra("solnebex.intent.extra.WORK_ID", 0));
        assertEquals("101", detail.getStringExtra("solnebex.intent.extra.TEACHER_ID"));
        // is_admin follows the admin session that ScreenTest signs in before each test.
        assertTrue(detail.getBooleanExtra("solnebex.intent.extra.is_admin", false));
        // a test keeps its time of day
        assertEquals("Sep 05 2024 09:00AM", tap(activity, 2).getStringExtra("solnebex.intent.extra.DATE"));

        // RESULT_OK from the detail screen reloads the first page, and the paging starts over
        answer(activity, Activity.RESULT_OK, null);
        // After the reload the list holds only the first page of 20 rows again.
        waitForRows(activity, 20);
        assertEquals(down(525, 501), scrollToTheEnd(activity, "getPreviousWorks"));
        // Recorded requests pile up over the test, so the reload shows as a second pair of -1 and
        // 506.
        assertEquals("-1 506 -1 506", starts("getPreviousWorks"));
    }

    @Test
    public void fromTheStudentListItShowsTheStudentsPendingWorks() {
        // The holder picks its fragment by frag_tag; the student id and the screen it came from
        // make the fragment ask getDayReport for that student.
        FragmentActivity activity = start(FragmentHolderActivity.class, "solnebex.intent.extra.frag_tag", PreviousWorkFragment.TAG,
                "solnebex.intent.extra.STUDENT_ID", 1001, "extra_activity_from", "Admin Student List");
        // 16 rows: 526 to 520 is seven, and 518 down to 502 by twos is nine.
        waitForRows(activity, 16);
        JsonObject report = requests("getDayReport").get(0);
        assertEquals(1001, report.get("StudentId").getAsInt());
        assertEquals("PENDING", report.get("EffectiveText").getAsString());
        // 1001 has handed in 501, 503, ..., 519 and 527
        assertEquals(down(526, 520, 518, 516, 514, 512, 510, 508, 506, 504, 502), ids(activity));
    }

    @Test
    public void worksPassedAsJsonAreShownWithoutARequest() {
        // The holder starts with tag none; the fragment under test is then put into contentFrame
        // by hand, with its arguments set before commitNow.
        FragmentActivity activity = start(FragmentHolderActivity.class, "solnebex.intent.extra.frag_tag", "none");
        PreviousWorkFragment fragment = new PreviousWorkFragment();
        Bundle args = new Bundle();
        args.putString("solnebex.intent.extra.JSON", "[{\"WorkId\":525,\"Title\":\"Revision\"},{\"WorkId\":503,\"Title\":\"Ratios\"}]");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitNow();
        settle();
        // down(525, 525, 503) is just [525, 503], the two JSON works in the order given, matched
        // to seed ids by title.
        assertEquals(down(525, 525, 503), ids(activity));
        // The list records every request since the server started, so an empty list means no
        // request went out at all.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void thePlusItemOfTheAdminOpensNewWorkAndAnEmptyClassShowsNoRecord() {
        FragmentActivity admin = homeworkTab(201);
        // Item id 2 of the admin's options menu starts the add screen for a result.
        admin.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(admin).findItem(2));
        Intent add = shadowOf(admin).getNextStartedActivityForResult().intent;
        assertEquals(FragmentHolderActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(NewHomeworkFragment.TAG, add.getStringExtra("solnebex.intent.extra.frag_tag"));
        assertEquals(201, add.getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", 0));
        assertEquals("6-A", add.getStringExtra("solnebex.intent.extra.CLASS_NAME"));

        // signIn clears the session preferences first, so the admin session is gone before the
        // teacher's screen starts.
        signIn(2, "102", "teacher2-token");
        FragmentActivity teacher = homeworkTab(207);
        // Class 207 brings no works, so the no-record view shows with that text instead of the
        // list.
        teacher.<TabLayout>findViewById(R.id.tab_layout).getTabAt(1).select();
        waitForNoRecord(teacher, "Work not found.");
        // The teacher's menu has no item 2 at all.
        assertNull(menu(teacher).findItem(2));
    }

    @Test
    public void anEmptyPageAfterAFullOneKeepsTheRowsShown() {
        FragmentActivity activity = start(FragmentHolderActivity.class, "solnebex.intent.extra.frag_tag", "none");
        StringBuilder works = new StringBuilder();
        // Builds a JSON array of 20 works, 520 down to 501, all titled Ratios; the rows are
        // counted rather than read with ids(), since one title maps to one seed id.
        for (int id = 520; id >= 501; id--)
            works.append(works.length() == 0 ? "[" : ",").append("{\"WorkId\":").append(id).append(",\"Title\":\"Ratios\"}");
        PreviousWorkFragment fragment = new PreviousWorkFragment();
        Bundle args = new Bundle();
        args.putString("solnebex.intent.extra.JSON", works + "]");
        // With a class id set, scrolling to the end asks for the page after the last JSON work,
        // 501, as the next assert checks.
        args.putInt("solnebex.intent.extra.TEACHER_CLASS_ID", 201);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitNow();
        scrollToTheEnd(activity, "getPreviousWorks");
        assertEquals("501", starts("getPreviousWorks"));
        // The 20 JSON rows stay after that request is answered, the list stays visible and the
        // no-record view stays hidden.
        assertEquals(20, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());
    }

    @Test
    public void aPageThatFailedComesOnALaterScroll() {
        FragmentActivity activity = homeworkTab(201);
        waitForRows(activity, 20);
        // With the server stopped, the next page request fails and the screen shows the
        // not_responding toast.
        server.stop();
        scrollToTheEnd(activity, "getPreviousWorks");
        TestSupport.waitUntil(() -> activity.getString(R.string.not_responding).equals(ShadowToast.getTextOfLatestToast()));
        // startServer points the app at the new server's port, and the field is replaced so that
        // requests() and the @After stop use it.
        server = TestSupport.startServer();
        assertEquals(down(525, 501), scrollToTheEnd(activity, "getPreviousWorks"));
    }

    @Test
    public void aPageThatFailsAfterTheUserLeftIsIgnored() {
        FragmentActivity activity = homeworkTab(201);
        waitForRows(activity, 20);
        server.stop();
        // No assertion: the test passes if the failing answer that arrives after every fragment is
        // removed throws nothing.
        scrollAndLeave(activity);
    }
}
