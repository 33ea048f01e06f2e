/*
 * Robolectric tests of PreviousNoticeFragment as each caller opens it. noticeTab starts
 * NoticeTabActivity with class 1 and teacher class 201 under the default session, whose requests
 * carry UserId "1". parentNotices hosts the fragment for parent 3001 in FragmentHolderActivity.
 * The tests check which endpoint is asked (getNotices, getParentNotices or getClassNotices), the
 * start value of each page, and the rows shown. They also check when a result from the detail or
 * new-notice screen reloads the list from its first page.
 */
package com.solnebex.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.ui.FragmentHolderActivity;
import com.solnebex.ui.NoticeTabActivity;
import com.solnebex.ui.ViewDetailsActivity;
import com.solnebex.utils.AppUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class PreviousNoticeFragmentTest extends ScreenTest {

    private static final String TEACHER_CLASS_ID = "solnebex.intent.extra.TEACHER_CLASS_ID";

    private static NoticeTabActivity noticeTab(Object... more) {
        // Extra key/value pairs in more are added after the class-1 and teacher-class-201
        // defaults.
        return start(NoticeTabActivity.class, plus(new Object[]{"solnebex.intent.extra.CLASS_ID", 1, TEACHER_CLASS_ID, 201}, more));
    }

    /** A parent's notices, as the student list opens them. */
    private static FragmentActivity parentNotices() {
        return start(FragmentHolderActivity.class, "solnebex.intent.extra.frag_tag", "PreviousNoticeFragment",
                "solnebex.intent.extra.PARENT_ID", "3001");
    }

    @Test
    public void adminNoticesComePageByPageToTheEndOpenInTheDetailScreenAndReloadOnItsResult() {
        FragmentActivity activity = noticeTab();
        waitForRows(activity, 20);
        // The first page holds 20 rows, ids 25 down to 6.
        assertEquals(down(25, 6), ids(activity));
        // the code's rule asks once more after a later page, gets nothing, and stops
        assertEquals(down(25, 1), scrollToTheEnd(activity, "getNotices"));
        assertEquals("-1 6 1", starts("getNotices"));
        // The third request, after id 1, still carries the signed-in user's id as the string "1".
        assertEquals("1", requests("getNotices").get(2).get("UserId").getAsString());

        Intent detail = tap(activity, 0);
        assertEquals(ViewDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Transport change", detail.getStringExtra(AppUtils.EXTRA_TITLE));
        assertEquals("Sep 11, 2024", detail.getStringExtra("solnebex.intent.extra.DATE"));
        assertEquals("<p>Transport change.</p>", detail.getStringExtra("solnebex.intent.extra.DESCRIPTION"));
        assertEquals(25, detail.getIntExtra("solnebex.intent.extra.WORK_ID", 0));
        assertTrue(detail.getBooleanExtra("solnebex.intent.extra.enable_comment", false));
        assertTrue(detail.getBooleanExtra("solnebex.intent.extra.APPROVAL_STATUS", false));

        // only RESULT_OK from the detail screen reloads, from the first page
        answer(activity, Activity.RESULT_CANCELED, null);
        tap(activity, 3);
        answer(activity, Activity.RESULT_OK, null);
        waitForRows(activity, 20);
        assertEquals("-1 6 1 -1", starts("getNotices"));
        assertEquals(down(25, 6), ids(activity));
    }

    @Test
    public void eachCallerLoadsItsOwnSource() {
        // a parent: school notices, those of its children's classes and its own (not 24, for 3002)
        FragmentActivity parent = parentNotices();
        waitForRows(parent, 20);
        assertEquals(without(down(29, 1), 24), scrollToTheEnd(parent, "getParentNotices"));
        // The parent's request sends its id as the string "3001".
        assertEquals("3001", requests("getParentNotices").get(0).get("Id").getAsString());

        // a teacher's Previous tab: what it posted in its class; a first page under 10 ends the paging
        signIn(2, "101", "teacher-token");
        NoticeTabActivity teacher = noticeTab();
        // Tab 1 holds the teacher's own notices. Its 4 rows are fewer than ten, so exactly one
        // getClassNotices request is made and no getNotices at all.
        teacher.<TabLayout>findViewById(R.id.tab_layout).getTabAt(1).select();
        waitForRows(teacher, 4);
        assertEquals(down(29, 26), scrollToTheEnd(teacher, "getClassNotices"));
        assertEquals(201, requests("getClassNotices").get(0).get("TeacherClassId").getAsInt());
        assertEquals(101, requests("getClassNotices").get(0).get("UserId").getAsInt());
        assertEquals(1, requests("getClassNotices").size());
        assertEquals(0, requests("getNotices").size());
    }

    @Test
    public void anEmptyFirstPageShowsTheNoRecordView() {
        signIn(2, "102", "teacher2-token");
        // Teacher 102 with teacher class 204 gets an empty first page, so the no-record view shows
        // "Notice not found.".
        NoticeTabActivity activity = noticeTab(TEACHER_CLASS_ID, 204);
        activity.<TabLayout>findViewById(R.id.tab_layout).getTabAt(1).select();
        waitForNoRecord(activity, "Notice not found.");
    }

    @Test
    public void resultOkReloadsAParentsListWithTheParentsNoticesNotTheAdminsOwn() {
        FragmentActivity parent = parentNotices();
        waitForRows(parent, 20);
        tap(parent, 0);
        answer(parent, Activity.RESULT_OK, null);
        settle();
        assertEquals(0, requests("getNotices").size());
        // The reload again asks getParentNotices from -1 and shows its first 20 rows, 29 down to 9
        // without 24.
        assertEquals("-1 -1", starts("getParentNotices"));
        assertEquals(without(down(29, 9), 24), ids(parent));
    }

    @Test
    public void theAddItemOpensTheNewNoticeScreenAndItsRefreshReloads() {
        // "AdminTeacherNotice" adds menu item 2, whose intent carries teacher class 201, teacher
        // "101" and is_admin.
        NoticeTabActivity activity = noticeTab("extra_activity_from", "AdminTeacherNotice",
                "solnebex.intent.extra.TEACHER_ID", "101", "solnebex.intent.extra.USer_TEACHER_ID", "101");
        waitForRows(activity, 4);
        RoboMenu menu = menu(activity);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(2));
        Intent add = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(FragmentHolderActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(NewNoticeFragment.TAG, add.getStringExtra("solnebex.intent.extra.frag_tag"));
        assertEquals(201, add.getIntExtra(TEACHER_CLASS_ID, 0));
        assertEquals("101", add.getStringExtra("solnebex.intent.extra.TEACHER_ID"));
        assertTrue(add.getBooleanExtra("solnebex.intent.extra.is_admin", false));

        // a result without the refresh extra changes nothing; with it the first page comes again
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("other", 1));
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(2));
        answer(activity, Activity.RESULT_OK, new Intent().putExtra(AppUtils.EXTRA_REFRESH, true));
        settle();
        assertEquals("-1 -1", starts("getClassNotices"));
        assertEquals(down(29, 26), ids(activity));

        // without AdminTeacherNotice there is no add item
        assertNull(menu(noticeTab()).findItem(2));
    }

    @Test
    public void aParentsPageAskedForWithoutANetworkComesOnALaterScroll() {
        FragmentActivity parent = parentNotices();
        waitForRows(parent, 20);
        NetworkInfo online = TestSupport.offline();
        scrollToTheEnd(parent, "getParentNotices");
        // Scrolling offline shows the no-network toast. Once back online, the same scroll brings
        // every page.
        assertEquals(parent.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        TestSupport.online(online);
        assertEquals(without(down(29, 1), 24), scrollToTheEnd(parent, "getParentNotices"));
    }

    @Test
    public void aPageThatFailedComesOnALaterScroll() {
        FragmentActivity activity = noticeTab();
        waitForRows(activity, 20);
        // The stopped server causes the not-responding toast. After the restart, a later scroll
        // still reaches id 1.
        server.stop();
        scrollToTheEnd(activity, "getNotices");
        TestSupport.waitUntil(() -> activity.getString(R.string.not_responding).equals(ShadowToast.getTextOfLatestToast()));
        server = TestSupport.startServer();
        assertEquals(down(25, 1), scrollToTheEnd(activity, "getNotices"));
    }

    @Test
    public void aPageThatFailsAfterTheUserLeftIsIgnored() {
        FragmentActivity activity = noticeTab();
        waitForRows(activity, 20);
        server.stop();
        // Leaving while the page request fails must end without an error.
        scrollAndLeave(activity);
    }
}
