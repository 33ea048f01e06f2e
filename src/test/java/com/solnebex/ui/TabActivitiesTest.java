/*
 * Tests NoticeTabActivity and HomeworkTabActivity through the start, plus, signIn and waitForRows
 * helpers of ScreenTest. Tests that never call signIn expect one hidden tab showing the previous
 * list. After signIn(2, ...) the screens show Create and Previous tabs instead. shown() reads
 * whichever fragment currently sits in the pagerNew container. select() picks a tab and waits
 * until a fragment of the expected class is shown, because the switch does not happen at once.
 * Consumer is a BackHandler fragment that counts how often it is asked and whether it takes the
 * back press.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.solnebex.Fragment.NewHomeworkFragment;
import com.solnebex.Fragment.NewNoticeFragment;
import com.solnebex.Fragment.PreviousNoticeFragment;
import com.solnebex.Fragment.PreviousWorkFragment;
import com.solnebex.Fragment.ScreenTest;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.core.base.ui.BackHandler;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** NoticeTabActivity and HomeworkTabActivity: the tabs and the fragment each role gets. */
public class TabActivitiesTest extends ScreenTest {

    private static final String TEACHER_CLASS_ID = "solnebex.intent.extra.TEACHER_CLASS_ID";

    /**
     * The defaults come first and the caller's key and value pairs are appended after them by
     * plus.
     */
    private static NoticeTabActivity notices(Object... more) {
        return start(NoticeTabActivity.class, plus(new Object[]{"solnebex.intent.extra.CLASS_ID", 1, TEACHER_CLASS_ID, 201,
                "solnebex.intent.extra.SUBID", "11", "solnebex.intent.extra.DATE", true}, more));
    }

    private static HomeworkTabActivity works(Object... more) {
        return start(HomeworkTabActivity.class, plus(new Object[]{TEACHER_CLASS_ID, 201, "solnebex.intent.extra.TEACHER_ID", "101"}, more));
    }

    private static Fragment shown(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.pagerNew);
    }

    private static TabLayout tabs(AppCompatActivity activity) {
        return activity.findViewById(R.id.tab_layout);
    }

    private static void select(AppCompatActivity activity, int tab, Class<?> fragment) {
        tabs(activity).getTabAt(tab).select();
        TestSupport.waitUntil(() -> fragment.isInstance(shown(activity)));
    }

    @Test
    public void noticesForRoleOneAreOneHiddenTabWithThePreviousNotices() {
        // The admin caller passes a class name, which is appended to the title, and teacher ids,
        // which are passed down to the fragment.
        NoticeTabActivity activity = notices("solnebex.intent.extra.CLASS_NAME", "6-A", "extra_activity_from", "AdminTeacherNotice",
                "solnebex.intent.extra.TEACHER_ID", "101", "solnebex.intent.extra.USer_TEACHER_ID", "101");
        assertEquals(1, tabs(activity).getTabCount());
        assertEquals(View.GONE, tabs(activity).getVisibility());
        assertEquals("Announcements - 6-A", activity.getSupportActionBar().getTitle().toString());
        assertTrue(shown(activity) instanceof PreviousNoticeFragment);
        Bundle args = shown(activity).getArguments();
        // The fragment gets true booleans for the admin flag and for the caller key, even though
        // the caller key reached the activity as a string.
        assertTrue(args.getBoolean("solnebex.intent.extra.is_admin") && args.getBoolean("extra_activity_from"));
        assertEquals("101", args.getString("solnebex.intent.extra.USer_TEACHER_ID"));
        waitForRows(activity, 4);

        // another caller: no teacher ids, no add flag; without a class name the plain title
        NoticeTabActivity plain = notices("extra_activity_from", "Dashboard");
        // With the Dashboard caller and no class name, the title is plain and no teacher id
        // reaches the fragment.
        assertEquals("Announcements", plain.getSupportActionBar().getTitle().toString());
        assertFalse(shown(plain).getArguments().containsKey("solnebex.intent.extra.USer_TEACHER_ID"));
    }

    @Test
    public void noticesForOtherRolesAreCreateAndPreviousTabs() {
        signIn(2, "101", "teacher-token");
        NoticeTabActivity activity = notices();
        assertEquals("Create", tabs(activity).getTabAt(0).getText().toString());
        assertEquals("Previous", tabs(activity).getTabAt(1).getText().toString());
        assertTrue(shown(activity) instanceof NewNoticeFragment);
        // The Create tab gets the subject id and the teacher-class id from the intent.
        assertEquals("11", shown(activity).getArguments().getString("solnebex.intent.extra.SUBID"));
        assertEquals(201, shown(activity).getArguments().getInt(TEACHER_CLASS_ID));

        select(activity, 1, PreviousNoticeFragment.class);
        Bundle args = shown(activity).getArguments();
        assertEquals(201, args.getInt(TEACHER_CLASS_ID));
        assertTrue(args.getBoolean("solnebex.intent.extra.APPROVAL_STATUS"));
        // The Previous tab gets the approval flag but no subject id.
        assertFalse(args.containsKey("solnebex.intent.extra.SUBID"));
        waitForRows(activity, 4);
        select(activity, 0, NewNoticeFragment.class);

        // role 1 from the teacher dashboard gets both tabs too
        signIn(1, "1", "admin-token");
        // Role 1 normally sees one tab, but with the teacher-dashboard flag it gets both tabs like
        // other roles.
        assertEquals(2, tabs(notices("solnebex.intent.extra.IS_TEACHER_DASHBORAD", true)).getTabCount());
    }

    @Test
    public void worksForUserTypeOneAreOneHiddenTabWithThePreviousWorks() {
        HomeworkTabActivity activity = works("solnebex.intent.extra.CLASS_NAME", "6-A");
        assertEquals(1, tabs(activity).getTabCount());
        assertEquals(View.GONE, tabs(activity).getVisibility());
        assertEquals("Work - 6-A", activity.getSupportActionBar().getTitle().toString());
        assertTrue(shown(activity) instanceof PreviousWorkFragment);
        Bundle args = shown(activity).getArguments();
        assertEquals(201, args.getInt(TEACHER_CLASS_ID));
        assertEquals("101", args.getString("solnebex.intent.extra.TEACHER_ID"));
        assertTrue(args.getBoolean("solnebex.intent.extra.is_admin"));
        // The works list for this role is expected to fill with 20 rows before the test ends.
        waitForRows(activity, 20);
    }

    @Test
    public void worksForOtherUserTypesAreCreateAndPreviousTabs() {
        signIn(2, "101", "teacher-token");
        HomeworkTabActivity activity = works();
        assertEquals("Work", activity.getSupportActionBar().getTitle().toString());
        assertEquals("CREATE", tabs(activity).getTabAt(0).getText().toString());
        assertEquals("PREVIOUS", tabs(activity).getTabAt(1).getText().toString());
        assertTrue(shown(activity) instanceof NewHomeworkFragment);
        // The DATE flag from the intent is passed to the create fragment's arguments.
        assertTrue(shown(activity).getArguments().getBoolean("solnebex.intent.extra.DATE"));

        select(activity, 1, PreviousWorkFragment.class);
        assertEquals(201, shown(activity).getArguments().getInt(TEACHER_CLASS_ID));
        assertFalse(shown(activity).getArguments().containsKey("solnebex.intent.extra.is_admin"));
        waitForRows(activity, 20);
        select(activity, 0, NewHomeworkFragment.class);
    }

    /**
     * consume sets what handleBackPressed returns. asked counts the calls so a test can check both
     * the up arrow and back reached the handler.
     */
    public static class Consumer extends BackHandler {
        int asked;
        boolean consume = true;

        @Override
        public boolean handleBackPressed() {
            asked++;
            return consume;
        }
    }

    @Test
    public void backAndTheUpArrowAskABackHandlerFirst() {
        for (AppCompatActivity activity : new AppCompatActivity[]{notices(), works()}) {
            Consumer consumer = new Consumer();
            // commitNow adds the handler at once, so the following up and back events find it.
            activity.getSupportFragmentManager().beginTransaction().add(consumer, "consumer").commitNow();
            // The up arrow and the first back press each ask the handler, which gives 2. Because
            // the handler consumes both, the activity stays open.
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            activity.onBackPressed();
            assertEquals(2, consumer.asked);
            assertFalse(activity.isFinishing());
            consumer.consume = false;
            // Once the handler declines, back falls through to the activity and finishes it.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void worksOpenWithoutExtras() {
        // With no extras at all, the default sign-in still gets the previous works, and a
        // user-type 2 sign-in gets the create fragment with the plain title.
        assertTrue(shown(start(HomeworkTabActivity.class)) instanceof PreviousWorkFragment);
        signIn(2, "101", "teacher-token");
        HomeworkTabActivity activity = start(HomeworkTabActivity.class);
        assertEquals("Work", activity.getSupportActionBar().getTitle().toString());
        assertTrue(shown(activity) instanceof NewHomeworkFragment);
    }
}
