package com.solnebex.Fragment;

import static com.solnebex.Fragment.Lists.down;
import static com.solnebex.Fragment.Lists.ids;
import static com.solnebex.Fragment.Lists.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.stub.SchoolApiServer;
import com.solnebex.ui.FragmentHolderActivity;
import com.solnebex.ui.HomeworkTabActivity;
import com.solnebex.ui.ViewDetailsActivity;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreviousWorkFragmentTest {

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

    private static FragmentActivity homeworkTab(int teacherClassId) {
        Intent intent = new Intent(TestSupport.context(), HomeworkTabActivity.class)
                .putExtra("solnebex.intent.extra.TEACHER_CLASS_ID", teacherClassId)
                .putExtra("solnebex.intent.extra.CLASS_NAME", "6-A")
                .putExtra("solnebex.intent.extra.TEACHER_ID", "101");
        return Robolectric.buildActivity(HomeworkTabActivity.class, intent).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerPreviousWork);
    }

    private static void waitForRows(RecyclerView list, int rows) {
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == rows);
    }

    private String chunkStarts() {
        StringBuilder starts = new StringBuilder();
        for (JsonObject body : requests(server, "getPreviousWorks"))
            starts.append(body.get("ChunkStart").getAsInt()).append(' ');
        return starts.toString().trim();
    }

    @Test
    public void aTeacherClassesWorksComePageByPageAndOpenInTheDetailScreen() {
        FragmentActivity activity = homeworkTab(201);
        RecyclerView list = list(activity);
        waitForRows(list, 20);
        assertEquals(down(525, 506), ids(list));
        Lists.scrollToEnd(list);
        waitForRows(list, 25);
        // the short page ends the paging: scrolling on asks for nothing more
        Lists.scrollToEnd(list);
        Lists.settle();
        assertEquals("-1 506", chunkStarts());
        assertEquals(201, requests(server, "getPreviousWorks").get(1).get("TeacherClassId").getAsInt());
        assertEquals(down(525, 501), ids(list));

        Intent detail = Lists.tap(activity, list, 0);
        assertEquals(ViewDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Homework", detail.getStringExtra("solnebex.intent.extra.TYPE"));
        assertEquals("Revision", detail.getStringExtra(AppUtils.TITLE));
        assertEquals("Sep 11, 2024", detail.getStringExtra("solnebex.intent.extra.DATE"));
        assertEquals("Sep 13, 2024", detail.getStringExtra("solnebex.intent.extra.SELECTED_DATE"));
        assertEquals(525, detail.getIntExtra("solnebex.intent.extra.WORK_ID", 0));
        assertEquals("Mathematics", detail.getStringExtra("solnebex.intent.extra.SUBJECT"));
        assertEquals("Anita Mehta", detail.getStringExtra("solnebex.intent.extra.TEACHER"));
        assertEquals("6-A", detail.getStringExtra("solnebex.intent.extra.CLASS_NAME"));
        assertEquals("101", detail.getStringExtra("solnebex.intent.extra.TEACHER_ID"));
        assertEquals("PreviousWorkFragment", detail.getStringExtra("solnebex.intent.extra.CALL_FROM"));
        assertTrue(detail.getBooleanExtra("solnebex.intent.extra.is_admin", false));
        assertTrue(detail.getBooleanExtra("solnebex.intent.extra.is_solution", false));
        assertEquals(1, detail.getParcelableArrayListExtra("solnebex.intent.extra.IMAGES").size());
        // a test keeps its time of day
        assertEquals("Sep 05 2024 09:00AM", Lists.tap(activity, list, 2).getStringExtra("solnebex.intent.extra.DATE"));
    }

    @Test
    public void resultOkFromTheDetailScreenReloadsTheFirstPageAndPagingStartsOver() {
        FragmentActivity activity = homeworkTab(201);
        RecyclerView list = list(activity);
        waitForRows(list, 20);
        Lists.scrollToEnd(list);
        waitForRows(list, 25);
        Lists.tap(activity, list, 4);
        PreviousNoticeFragmentTest.answer(activity, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> requests(server, "getPreviousWorks").size() == 3);
        waitForRows(list, 20);
        assertEquals(down(525, 506), ids(list));
        Lists.scrollToEnd(list);
        waitForRows(list, 25);
        assertEquals("-1 506 -1 506", chunkStarts());
        assertEquals(down(525, 501), ids(list));
    }

    @Test
    public void fromTheStudentListItShowsTheStudentsPendingWorks() {
        Intent intent = new Intent(TestSupport.context(), FragmentHolderActivity.class)
                .putExtra("solnebex.intent.extra.frag_tag", PreviousWorkFragment.TAG)
                .putExtra("solnebex.intent.extra.STUDENT_ID", 1001)
                .putExtra("solnebex.intent.extra.name", "Rohan Kapoor")
                .putExtra("extra_activity_from", "Admin Student List");
        FragmentActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        RecyclerView list = list(activity);
        waitForRows(list, 16);
        JsonObject report = requests(server, "getDayReport").get(0);
        assertEquals(1001, report.get("StudentId").getAsInt());
        assertEquals("PENDING", report.get("EffectiveText").getAsString());
        // 1001 has handed in 501, 503, ..., 519 and 527
        assertEquals(Arrays.asList(526, 525, 524, 523, 522, 521, 520, 518, 516, 514, 512, 510, 508, 506, 504, 502), ids(list));
        assertEquals("Homework - Rohan Kapoor", ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void worksPassedAsJsonAreShownWithoutARequest() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class,
                new Intent(TestSupport.context(), FragmentHolderActivity.class).putExtra("solnebex.intent.extra.frag_tag", "none")).setup().get();
        PreviousWorkFragment fragment = new PreviousWorkFragment();
        Bundle args = new Bundle();
        args.putString("solnebex.intent.extra.JSON", "[{\"WorkId\":525,\"Type\":\"Homework\",\"Title\":\"Revision\"},"
                + "{\"WorkId\":503,\"Type\":\"Test\",\"Title\":\"Ratios\"}]");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitNow();
        Lists.settle();
        assertEquals(Arrays.asList(525, 503), ids(list(activity)));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void thePlusItemOfTheAdminOpensNewWorkAndAnEmptyClassShowsNoRecord() {
        FragmentActivity admin = homeworkTab(201);
        waitForRows(list(admin), 20);
        RoboMenu menu = new RoboMenu(admin);
        admin.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        admin.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(2));
        Intent add = org.robolectric.Shadows.shadowOf(admin).getNextStartedActivityForResult().intent;
        assertEquals(FragmentHolderActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(NewHomeworkFragment.TAG, add.getStringExtra("solnebex.intent.extra.frag_tag"));
        assertEquals(201, add.getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", 0));
        assertEquals("6-A", add.getStringExtra("solnebex.intent.extra.CLASS_NAME"));
        assertTrue(add.getBooleanExtra("solnebex.intent.extra.DATE", false));

        TestSupport.signIn(SessionUtils.USER_TYPE, 2, SessionUtils.USER_ID, "102", SessionUtils.TOKEN, "teacher2-token");
        FragmentActivity teacher = homeworkTab(207);
        teacher.<TabLayout>findViewById(R.id.tab_layout).getTabAt(1).select();
        TestSupport.waitUntil(() -> teacher.findViewById(R.id.relative_no_record) != null
                && teacher.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
        assertEquals("Work not found.", teacher.<TextView>findViewById(R.id.empty_text).getText().toString());
        RoboMenu teacherMenu = new RoboMenu(teacher);
        teacher.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, teacherMenu);
        assertNull(teacherMenu.findItem(2));
    }
}
