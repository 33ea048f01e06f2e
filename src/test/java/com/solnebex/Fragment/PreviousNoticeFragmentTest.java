package com.solnebex.Fragment;

import static com.solnebex.Fragment.Lists.down;
import static com.solnebex.Fragment.Lists.ids;
import static com.solnebex.Fragment.Lists.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.stub.SchoolApiServer;
import com.solnebex.ui.FragmentHolderActivity;
import com.solnebex.ui.NoticeTabActivity;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviousNoticeFragmentTest {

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

    private static Intent noticeTab() {
        return new Intent(TestSupport.context(), NoticeTabActivity.class)
                .putExtra("solnebex.intent.extra.CLASS_NAME", "6-A")
                .putExtra("solnebex.intent.extra.CLASS_ID", 1)
                .putExtra("solnebex.intent.extra.TEACHER_CLASS_ID", 201);
    }

    private static Intent parentNotices() {
        return new Intent(TestSupport.context(), FragmentHolderActivity.class)
                .putExtra("solnebex.intent.extra.frag_tag", "PreviousNoticeFragment")
                .putExtra("solnebex.intent.extra.PARENT_ID", "3001")
                .putExtra("solnebex.intent.extra.name", "Rohan Kapoor");
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerPreviousWork);
    }

    /** The screen started last for a result answers with that result. */
    static void answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    private void waitForRows(RecyclerView list, int rows) {
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == rows);
    }

    @Test
    public void adminNoticesComePageByPageToTheEndAndOpenInTheDetailScreen() {
        FragmentActivity activity = Robolectric.buildActivity(NoticeTabActivity.class, noticeTab()).setup().get();
        RecyclerView list = list(activity);
        waitForRows(list, 20);
        assertEquals(down(25, 6), ids(list));
        Lists.scrollToEnd(list);
        waitForRows(list, 25);
        assertEquals(down(25, 1), ids(list));
        // the code's rule asks once more after a later page, gets nothing, and stops
        Lists.scrollToEnd(list);
        TestSupport.waitUntil(() -> requests(server, "getNotices").size() == 3);
        Lists.settle();
        Lists.scrollToEnd(list);
        Lists.settle();
        List<String> starts = new ArrayList<>();
        for (com.google.gson.JsonObject body : requests(server, "getNotices")) {
            assertEquals("1", body.get("UserId").getAsString());
            assertEquals(20, body.get("ChunkSize").getAsInt());
            starts.add(body.get("ChunkStart").getAsString());
        }
        assertEquals(java.util.Arrays.asList("-1", "6", "1"), starts);
        assertEquals(down(25, 1), ids(list));
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());

        Intent detail = Lists.tap(activity, list, 0);
        assertEquals(ViewDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Transport change", detail.getStringExtra(AppUtils.EXTRA_TITLE));
        assertEquals("Sep 11, 2024", detail.getStringExtra("solnebex.intent.extra.DATE"));
        assertEquals("Sep 12, 2024", detail.getStringExtra("solnebex.intent.extra.SELECTED_DATE"));
        assertEquals("<p>Transport change.</p>", detail.getStringExtra("solnebex.intent.extra.DESCRIPTION"));
        assertEquals(25, detail.getIntExtra("solnebex.intent.extra.WORK_ID", 0));
        assertTrue(detail.getBooleanExtra("solnebex.intent.extra.enable_comment", false));
        assertTrue(detail.getBooleanExtra("solnebex.intent.extra.is_admin", false));
        assertTrue(detail.getBooleanExtra("solnebex.intent.extra.APPROVAL_STATUS", false));
        assertEquals("PreviousNoticeFragment", detail.getStringExtra("solnebex.intent.extra.CALL_FROM"));
    }

    @Test
    public void eachCallerLoadsItsOwnSource() {
        // a parent's notices (from the student list): school, class 6-A and its own, 28 in all
        RecyclerView parentList = list(Robolectric.buildActivity(FragmentHolderActivity.class, parentNotices()).setup().get());
        waitForRows(parentList, 20);
        assertEquals("3001", requests(server, "getParentNotices").get(0).get("Id").getAsString());
        Lists.scrollToEnd(parentList);
        waitForRows(parentList, 28);
        List<Integer> expected = down(29, 25);
        expected.addAll(down(23, 1));
        assertEquals(expected, ids(parentList));

        // a teacher's Previous tab: the notices it posted in its teacher class; a short page ends the paging
        TestSupport.signIn(SessionUtils.USER_TYPE, 2, SessionUtils.USER_ID, "101", SessionUtils.TOKEN, "teacher-token");
        NoticeTabActivity teacher = Robolectric.buildActivity(NoticeTabActivity.class, noticeTab()).setup().get();
        teacher.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tab_layout).getTabAt(1).select();
        TestSupport.waitUntil(() -> list(teacher) != null && list(teacher).getAdapter().getItemCount() == 4);
        assertEquals(down(29, 26), ids(list(teacher)));
        Lists.scrollToEnd(list(teacher));
        Lists.settle();
        assertEquals(1, requests(server, "getClassNotices").size());
        assertEquals(201, requests(server, "getClassNotices").get(0).get("TeacherClassId").getAsInt());
        assertEquals(101, requests(server, "getClassNotices").get(0).get("UserId").getAsInt());

        // the admin looking at a teacher's class: that teacher's notices, through getClassNotices too
        TestSupport.signIn(SessionUtils.USER_TYPE, 1, SessionUtils.USER_ID, "1", SessionUtils.TOKEN, "admin-token");
        Intent forTeacher = noticeTab().putExtra("extra_activity_from", "AdminTeacherNotice")
                .putExtra("solnebex.intent.extra.TEACHER_ID", "101").putExtra("solnebex.intent.extra.USer_TEACHER_ID", "102");
        RecyclerView adminList = list(Robolectric.buildActivity(NoticeTabActivity.class, forTeacher).setup().get());
        TestSupport.waitUntil(() -> requests(server, "getClassNotices").size() == 2);
        Lists.settle();
        assertEquals(102, requests(server, "getClassNotices").get(1).get("UserId").getAsInt());
        assertEquals(0, adminList.getAdapter().getItemCount());
        assertEquals(0, requests(server, "getNotices").size());
    }

    @Test
    public void anEmptyFirstPageShowsTheNoRecordView() {
        TestSupport.signIn(SessionUtils.USER_TYPE, 2, SessionUtils.USER_ID, "102", SessionUtils.TOKEN, "teacher2-token");
        NoticeTabActivity activity = Robolectric.buildActivity(NoticeTabActivity.class,
                noticeTab().putExtra("solnebex.intent.extra.TEACHER_CLASS_ID", 204)).setup().get();
        activity.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tab_layout).getTabAt(1).select();
        TestSupport.waitUntil(() -> activity.findViewById(R.id.relative_no_record) != null
                && activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals("Notice not found.", activity.<TextView>findViewById(R.id.empty_text).getText().toString());
    }

    @Test
    public void resultOkFromTheDetailScreenReloadsTheFirstPageOfTheSameSource() {
        FragmentActivity admin = Robolectric.buildActivity(NoticeTabActivity.class, noticeTab()).setup().get();
        RecyclerView list = list(admin);
        waitForRows(list, 20);
        Lists.scrollToEnd(list);
        waitForRows(list, 25);
        Lists.tap(admin, list, 3);
        answer(admin, Activity.RESULT_CANCELED, null);
        Lists.settle();
        assertEquals(2, requests(server, "getNotices").size());
        Lists.tap(admin, list, 3);
        answer(admin, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> requests(server, "getNotices").size() == 3);
        waitForRows(list, 20);
        assertEquals(-1, requests(server, "getNotices").get(2).get("ChunkStart").getAsInt());
        assertEquals(down(25, 6), ids(list));

        // the parent's list reloads the parent's notices, not the signed-in admin's own
        FragmentActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, parentNotices()).setup().get();
        RecyclerView parentList = list(holder);
        waitForRows(parentList, 20);
        Lists.tap(holder, parentList, 0);
        answer(holder, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> requests(server, "getParentNotices").size() == 2);
        Lists.settle();
        assertEquals(3, requests(server, "getNotices").size());
        assertEquals(-1, requests(server, "getParentNotices").get(1).get("ChunkStart").getAsInt());
        List<Integer> expected = down(29, 25);
        expected.addAll(down(23, 9));
        assertEquals(expected, ids(parentList));
    }

    @Test
    public void theAddItemOpensTheNewNoticeScreenAndItsRefreshReloads() {
        Intent forTeacher = noticeTab().putExtra("extra_activity_from", "AdminTeacherNotice")
                .putExtra("solnebex.intent.extra.TEACHER_ID", "101").putExtra("solnebex.intent.extra.USer_TEACHER_ID", "101");
        NoticeTabActivity activity = Robolectric.buildActivity(NoticeTabActivity.class, forTeacher).setup().get();
        RecyclerView list = list(activity);
        waitForRows(list, 4);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(2));
        Intent add = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(FragmentHolderActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(NewNoticeFragment.TAG, add.getStringExtra("solnebex.intent.extra.frag_tag"));
        assertEquals(1, add.getIntExtra("solnebex.intent.extra.CLASS_ID", 0));
        assertEquals(201, add.getIntExtra("solnebex.intent.extra.TEACHER_CLASS_ID", 0));
        assertEquals("101", add.getStringExtra("solnebex.intent.extra.TEACHER_ID"));
        assertEquals("6-A", add.getStringExtra("solnebex.intent.extra.CLASS_NAME"));
        assertTrue(add.getBooleanExtra("solnebex.intent.extra.is_admin", false));

        // a result without the refresh extra changes nothing; with it the first page comes again
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("other", 1));
        Lists.settle();
        assertEquals(1, requests(server, "getClassNotices").size());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(2));
        answer(activity, Activity.RESULT_OK, new Intent().putExtra(AppUtils.EXTRA_REFRESH, true));
        TestSupport.waitUntil(() -> requests(server, "getClassNotices").size() == 2);
        Lists.settle();
        assertEquals(-1, requests(server, "getClassNotices").get(1).get("ChunkStart").getAsInt());
        assertEquals(down(29, 26), ids(list));

        // without AdminTeacherNotice there is no add item
        NoticeTabActivity plain = Robolectric.buildActivity(NoticeTabActivity.class, noticeTab()).setup().get();
        RoboMenu plainMenu = new RoboMenu(plain);
        plain.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, plainMenu);
        assertNull(plainMenu.findItem(2));
        assertFalse(plainMenu.findItem(1) == null);
    }
}
