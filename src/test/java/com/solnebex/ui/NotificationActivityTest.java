/*
 * Drives the notification list screen against a stub school API server. Each test signs in, opens
 * the activity and waits for the list to fill. It then reads the JSON bodies the server received
 * to check the user, status, category and paging fields. Helpers pick a status from the floating
 * button's dialog or a category from the toolbar menu, and lay out the recycler so a row's view
 * exists. Read state is judged from whether a row's title is bold. One test swaps the server for
 * one seeded from an edited copy of the data file.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.db.SettingsStore;
import com.solnebex.stub.SchoolApiServer;
import com.solnebex.utils.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * Started before each test and stopped after it; its requests list holds what the activity
     * sent, and the helpers parse it.
     */
    private SchoolApiServer server;
    private NotificationActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Must start before the activity opens, so that the activity's first load reaches this
        // server.
        server = TestSupport.startServer();
        // user type 2 reads the notifications of its ParentId (3001: 26, 17 of them unread)
        TestSupport.signIn(SessionUtils.USER_TYPE, 2, SessionUtils.PARENT_ID, "3001",
                SessionUtils.STUDENT_ID, "1001", SessionUtils.TOKEN, "parent-token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds and fully sets up the activity, then blocks until the adapter holds the given row
     * count; callers pass what the seed data yields for the current filter, such as 17 unread.
     */
    private void open(int expectedRows) {
        activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerNotification);
        waitForRows(expectedRows);
    }

    private void waitForRows(int rows) {
        // Also requires at least one recorded request, so a match cannot come from the adapter
        // before anything was loaded.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == rows && !server.requests.isEmpty());
    }

    private List<JsonObject> bodies(String method) {
        return TestSupport.bodies(server, method);
    }

    /**
     * Body of the most recent getNotifications request; this throws an index error if none was
     * sent.
     */
    private JsonObject lastLoad() {
        List<JsonObject> loads = bodies("getNotifications");
        return loads.get(loads.size() - 1);
    }

    /**
     * Clicks the floating button and idles the main looper so the dialog fragment is attached,
     * then clicks the choice at position; as the title assertions show, 0 is All, 1 is Unread and
     * 2 is Read.
     */
    private void chooseStatus(int position) {
        activity.findViewById(R.id.fab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The lookup uses an empty tag, so it finds the dialog only if the dialog was shown under
        // that tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        ListView choices = dialog.getView().findViewById(R.id.listChoices);
        choices.performItemClick(choices, position, position);
    }

    /**
     * Idles first so the toolbar's menu holds its items, then passes the item straight to the
     * activity's selection handler instead of clicking it.
     */
    private void chooseCategory(int menuId) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(menuId));
    }

    /**
     * Lays the recycler out at a fixed 1080 by 1920 size, scrolls to the position, then measures
     * and lays out again. Without that second pass, findViewHolderForAdapterPosition can return
     * null for a row that was off screen.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A row counts as unread only when its title typeface is bold; a null typeface counts as not
     * bold.
     */
    private boolean bold(View row) {
        Typeface face = ((TextView) row.findViewById(R.id.txtNotificationTitle)).getTypeface();
        return face != null && (face.getStyle() & Typeface.BOLD) != 0;
    }

    /**
     * Brings the last row into view, scrolls far past the end and idles, so the list's
     * end-of-scroll handling can ask for the next chunk.
     */
    private void scrollToEnd() {
        row(list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 100000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void showsUnreadMarksTheTappedOneReadAndOpensItsScreen() {
        open(17);
        assertEquals("Notifications(Unread)", activity.getSupportActionBar().getTitle());
        JsonObject load = lastLoad();
        assertEquals("3001", load.get("UserId").getAsString());
        // The first load asks for Unread as StatusId 0 and every category as -1, starting at
        // ChunkStart -1 with 20 rows per chunk.
        assertEquals(0, load.get("StatusId").getAsInt());
        assertEquals(-1, load.get("CategoryId").getAsInt());
        assertEquals(-1, load.get("ChunkStart").getAsInt());
        assertEquals(20, load.get("ChunkSize").getAsInt());

        // newest first: 26 "New homework", type 29, work 526
        View first = row(0);
        assertEquals("New homework", ((TextView) first.findViewById(R.id.txtNotificationTitle)).getText().toString());
        assertTrue(bold(first));
        first.performClick();

        // A homework row opens its details with the work id 526, not the notification id 26.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("526", started.getStringExtra("solnebex.intent.extra.ID"));
        assertEquals("work", started.getStringExtra("solnebex.intent.extra.CALL_FROM"));
        assertEquals("Notification", started.getStringExtra("extra_activity_from"));

        // Marking read happens asynchronously, so the test waits for the row to lose bold before
        // it checks the reported id.
        TestSupport.waitUntil(() -> !bold(row(0)));
        assertEquals(26, bodies("markNotificationRead").get(0).get("Id").getAsInt());

        // the server keeps it: the Read filter now lists 26 first (10 read)
        chooseStatus(2);
        waitForRows(10);
        assertEquals("Notifications(Read)", activity.getSupportActionBar().getTitle());
        assertFalse(bold(row(0)));
        // The message text identifies the first read row as notification 26.
        assertEquals("New homework (26)", ((TextView) row(0).findViewById(R.id.txtNotificationMessage)).getText().toString());
    }

    @Test
    public void pagesByTwentyAndFilterAndCategoryStartFromTheFirstChunk() {
        open(17);
        chooseStatus(0); // All
        waitForRows(20);
        assertEquals("Notifications(All)", activity.getSupportActionBar().getTitle());
        // Switching to All sends StatusId -1 and restarts paging at ChunkStart -1.
        assertEquals(-1, lastLoad().get("StatusId").getAsInt());
        assertEquals(-1, lastLoad().get("ChunkStart").getAsInt());

        // The first chunk was full with 20 rows, so reaching its end asks for the next one.
        // Notifications 26 down to 1 put id 7 at row 20, and the second chunk brings the remaining
        // 6.
        scrollToEnd();
        waitForRows(26);
        assertEquals(7, lastLoad().get("ChunkStart").getAsInt()); // id of the 20th row (26..7)
        // The second chunk held only 6 rows, fewer than 20, so further scrolls to the end must add
        // no load to this count.
        int loads = bodies("getNotifications").size();
        scrollToEnd();
        scrollToEnd();
        assertEquals("no request after a short chunk", loads, bodies("getNotifications").size());

        chooseCategory(R.id.action_cards); // cards: 22, 19, 7, 6, 2, 1
        waitForRows(6);
        // A category change restarts paging at ChunkStart -1 and keeps the All status.
        assertEquals(1, lastLoad().get("CategoryId").getAsInt());
        assertEquals(-1, lastLoad().get("ChunkStart").getAsInt());
        assertEquals(-1, lastLoad().get("StatusId").getAsInt());

        chooseStatus(1); // Unread cards: 6, 2
        waitForRows(2);
        assertEquals("Notifications(Unread)", activity.getSupportActionBar().getTitle());
        // A status change keeps the chosen category.
        assertEquals(1, lastLoad().get("CategoryId").getAsInt());
        assertEquals(-1, lastLoad().get("ChunkStart").getAsInt());

        chooseCategory(R.id.action_leave); // unread leave: 21, 8, 3
        waitForRows(3);
        assertEquals(2, lastLoad().get("CategoryId").getAsInt());
        // A category change keeps the Unread status; leave is CategoryId 2.
        assertEquals(0, lastLoad().get("StatusId").getAsInt());
    }

    @Test
    public void onlyUnreadItemsAreReportedReadAndCardAndLeaveTypesOpenTheirScreens() {
        open(17);
        chooseStatus(0);
        waitForRows(20);
        chooseCategory(R.id.action_cards); // 22 (A, read), 19 (W, read), 7, 6, 2 (A, unread), 1
        waitForRows(6);

        // Row 0 is the read A card 22, whose card screen gets ID 30 rather than the notification
        // id.
        row(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WarningCardDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("A", started.getStringExtra("solnebex.intent.extra.card_type"));
        assertEquals("30", started.getStringExtra("solnebex.intent.extra.ID"));
        row(1).performClick();
        assertEquals("W", shadowOf(activity).getNextStartedActivity().getStringExtra("solnebex.intent.extra.card_type"));
        // Idles so that any read report would already have been sent before the test checks that
        // none was.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("read items are not reported", bodies("markNotificationRead").isEmpty());

        // Row 4 is unread card 2; the wait covers both its read report and the row losing bold.
        row(4).performClick();
        TestSupport.waitUntil(() -> !bodies("markNotificationRead").isEmpty() && !bold(row(4)));
        // Takes the intent started by that click, so the next getNextStartedActivity returns the
        // second click's intent.
        shadowOf(activity).getNextStartedActivity();
        row(4).performClick(); // now read: opens again, no second report
        assertEquals("A", shadowOf(activity).getNextStartedActivity().getStringExtra("solnebex.intent.extra.card_type"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, bodies("markNotificationRead").size());
        assertEquals(2, bodies("markNotificationRead").get(0).get("Id").getAsInt());

        chooseCategory(R.id.action_leave); // 25, 21, 8, 3 (type 3, student 1001)
        waitForRows(4);
        // The last leave row opens the holder activity with the leave fragment and the
        // notification's student id.
        row(3).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentHolderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("StudentLeaveFragment", started.getStringExtra("solnebex.intent.extra.frag_tag"));
        assertEquals("1001", started.getStringExtra("solnebex.intent.extra.STUDENT_ID"));
    }

    @Test
    public void aTypeWithNoCaseStartsNothing() throws Exception {
        // Stops the running server so it can be replaced by one seeded from an edited copy of the
        // data.
        server.stop();
        // the seed data with notification 26 turned into type 6, which no case handles
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/school.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Sets TypeId in the Data object of the array's 26th entry.
        data.getAsJsonArray("notifications").get(25).getAsJsonObject().getAsJsonObject("Data").addProperty("TypeId", 6);
        // Writing to a temporary copy leaves the data file itself unchanged for the other tests.
        File copy = File.createTempFile("school", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server = new SchoolApiServer(copy);
        // Stores the new server's URL as the app's API base; the port comes from start(0), so the
        // activity opened next talks to this server.
        new SettingsStore().setApiBaseUrl(TestSupport.context(), "http://localhost:" + server.start(0) + "/api/");

        open(17);
        row(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Although no screen opens, the row still loses bold, so the read report does not depend
        // on a handled type.
        TestSupport.waitUntil(() -> !bold(row(0))); // still reported read
    }

    @Test
    public void adminReadsTheAdminListAndAnEmptyResultShowsNoRecords() {
        TestSupport.signIn(SessionUtils.USER_TYPE, 1, SessionUtils.TOKEN, "admin-token");
        open(2);
        // An admin session has no ParentId, and its load sends UserId -1.
        assertEquals("-1", lastLoad().get("UserId").getAsString());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());
        chooseStatus(2); // the admin has no read notification
        // An empty result hides the list and shows the no-record layout instead.
        TestSupport.waitUntil(() -> activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aChunkAskedForOfflineIsAskedForAgainOnALaterScroll() {
        open(17);
        chooseStatus(0);
        waitForRows(20);
        // Cuts the network and keeps the previous state so that it can be restored later.
        NetworkInfo online = TestSupport.offline();
        scrollToEnd();
        // Offline, the next chunk is not loaded and a no-network toast is shown instead.
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        TestSupport.online(online);
        // Scrolls back first so the following scroll to the end is a new event; the chunk missed
        // offline is then asked for again with the same ChunkStart 7.
        list.scrollBy(0, -500);
        scrollToEnd();
        waitForRows(26);
        assertEquals(7, lastLoad().get("ChunkStart").getAsInt());
    }
}
