/*
 * Robolectric tests of the admin card list screen, run against a stub school API server that
 * records each call as "method json" text. Each test starts the server and signs in as an admin in
 * setUp, then opens the screen through open(), which waits for the first page request. Pages are
 * requested with ChunkStart -1 for the first page and then the running row count, 20 rows at a
 * time. The rows shown are compared with rows rebuilt from the same seed file the server reads.
 * Filters, paging, reloads and failures are all driven through the real views, and each step waits
 * on the request count.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.dialog.CardFilterDialog;
import com.solnebex.model.WarningCard;
import com.solnebex.stub.SchoolApiServer;
import com.solnebex.utils.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdminWaningCardActivityTest {

    private SchoolApiServer server;
    private AdminWaningCardActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(SessionUtils.USER_TYPE, 1, SessionUtils.USER_ID, "1", SessionUtils.TOKEN, "admin-token");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * A null card type sends no extra, and the first test shows the screen then asks for "W"
     * cards; the screen sends its first page request while it is being set up, so open() waits for
     * one request.
     */
    private void open(String cardType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminWaningCardActivity.class);
        if (cardType != null)
            intent.putExtra("solnebex.intent.extra.card_type", cardType);
        activity = Robolectric.buildActivity(AdminWaningCardActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerWCard);
        awaitRequests(1);
    }

    /** Waits until the server has had count requests and the screen has handled the last answer. */
    private void awaitRequests(int count) {
        // Counting requests is not enough on its own, because the answer is handled later; the
        // check that the latest dialog is no longer showing marks the point where the screen has
        // taken in that answer.
        TestSupport.waitUntil(() -> server.requests.size() >= count && !ShadowDialog.getLatestDialog().isShowing());
        layOut();
    }

    /**
     * A fixed 1080x1920 exact measure and layout is needed because Robolectric draws nothing;
     * without it the RecyclerView creates no children, so scrolling cannot reach the end and
     * findViewHolderForAdapterPosition returns null.
     */
    private void layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private void scrollToEnd() {
        // Scrolling to the last adapter position is what makes the screen ask for the next page,
        // so each call can add one request.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layOut();
    }

    private JsonObject request(int i) {
        String r = server.requests.get(i);
        // The raw request is the failure message, and the prefix check makes sure the body parsed
        // below belongs to a card list call.
        assertTrue(r, r.startsWith("getAdminWarningCards "));
        // The JSON body is everything after the first space, for example "getAdminWarningCards
        // {...}" gives "{...}".
        return JsonParser.parseString(r.substring(r.indexOf(' ') + 1)).getAsJsonObject();
    }

    private List<String> rows() {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for every position, so rows that are off screen
            // are read as well and no layout pass is needed here.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.txtCardStudentName)).getText() + " / "
                    + ((TextView) holder.itemView.findViewById(R.id.txtCardStatus)).getText());
        }
        return out;
    }

    /** The seed's cards of a type and processed status (-1 all) as rows, newest (highest Id) first. */
    private static List<String> seed(String type, int status) throws Exception {
        // The path is relative to the working directory of the test run.
        JsonObject db = JsonParser.parseReader(new FileReader("stubs/school.json")).getAsJsonObject();
        List<String> out = new ArrayList<>();
        JsonArray cards = db.getAsJsonArray("warningCards");
        // Walking the array from its end gives newest first, provided the seed stores cards in
        // ascending Id order.
        for (int i = cards.size() - 1; i >= 0; i--) {
            JsonObject c = cards.get(i).getAsJsonObject();
            boolean processed = c.get("IsProcessed").getAsBoolean();
            // Status -1 keeps every card of the type; otherwise a card is skipped when its
            // processed flag differs from status == 1, so status 0 drops a processed card (true !=
            // false) and keeps a pending one.
            if (!c.get("CardType").getAsString().equals(type) || (status != -1 && processed != (status == 1)))
                continue;
            // Each matching student adds one row; a card whose StudentId matches no student adds
            // nothing.
            for (JsonElement s : db.getAsJsonArray("students"))
                if (s.getAsJsonObject().get("StudentId").equals(c.get("StudentId")))
                    out.add(s.getAsJsonObject().get("Name").getAsString() + " / " + (processed ? "Processed" : "Pending"));
        }
        return out;
    }

    private void pickFilter(int position) {
        // The floating button opens the filter dialog; waiting on a condition that is always true
        // lets the main looper attach the dialog fragment before it is searched for.
        activity.findViewById(R.id.fab).performClick();
        TestSupport.waitUntil(() -> true);
        CardFilterDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof CardFilterDialog)
                dialog = (CardFilterDialog) f;
        ListView choices = dialog.getView().findViewById(R.id.listChoices);
        // Choice positions follow the dialog list: 0 is All and 2 is Processed in the tests below.
        choices.performItemClick(choices.getChildAt(position), position, position);
    }

    @Test
    public void listsPendingWarningCardsPageByPageAndOpensOne() throws Exception {
        open(null);
        assertEquals("Warning Cards", activity.getSupportActionBar().getTitle());
        JsonObject first = request(0);
        assertEquals("W", first.get("CardType").getAsString());
        assertEquals(0, first.get("ProcessedStatus").getAsInt());
        // -1 marks the first page; the second page then starts at 20, the number of rows already
        // held.
        assertEquals(-1, first.get("ChunkStart").getAsInt());
        assertEquals(20, first.get("ChunkSize").getAsInt());
        assertEquals(20, list.getAdapter().getItemCount());

        scrollToEnd();
        awaitRequests(2);
        assertEquals(20, request(1).get("ChunkStart").getAsInt());
        assertEquals(seed("W", 0), rows());   // 23 = 20 + 3, none lost or repeated

        scrollToEnd();
        // The pause leaves time for any third request to be sent, so the count of exactly 2 shows
        // that scrolling after a page of fewer than 20 rows asks for nothing more.
        Thread.sleep(300);
        awaitRequests(2);
        assertEquals("a short page ends paging", 2, server.requests.size());

        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WarningCardDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 101 is the one the screen waits on to reload after the detail screen
        // closes.
        assertEquals(101, started.requestCode);
        assertEquals("Admin Student", started.intent.getStringExtra("solnebex.intent.extra.CALL_FROM"));
        WarningCard card = started.intent.getParcelableExtra("solnebex.intent.extra.diary_item");
        // The last of the 23 rows carries row number 23, so row numbers run on across pages.
        assertEquals(23, card.getRowNumber());
    }

    @Test
    public void filterReloadsFromTheFirstPageWithTheChosenStatus() throws Exception {
        open(null);
        scrollToEnd();
        awaitRequests(2);

        // Choosing a filter must drop the rows already paged in and start again from ChunkStart -1
        // with the new status.
        pickFilter(2); // Processed
        awaitRequests(3);
        assertEquals(1, request(2).get("ProcessedStatus").getAsInt());
        assertEquals(-1, request(2).get("ChunkStart").getAsInt());
        assertEquals(seed("W", 1), rows());

        pickFilter(0); // All: 27 cards, again from the first page and on to the second
        awaitRequests(4);
        assertEquals(-1, request(3).get("ProcessedStatus").getAsInt());
        assertEquals(-1, request(3).get("ChunkStart").getAsInt());
        assertEquals(20, list.getAdapter().getItemCount());
        scrollToEnd();
        awaitRequests(5);
        assertEquals(20, request(4).get("ChunkStart").getAsInt());
        assertEquals(-1, request(4).get("ProcessedStatus").getAsInt());
        assertEquals(seed("W", -1), rows());
    }

    @Test
    public void appreciationCardsReloadAfterTheDetailScreenReturnsOk() throws Exception {
        open("A");
        assertEquals("Appreciation Cards", activity.getSupportActionBar().getTitle());
        // Only pending "A" cards are expected here, matching the default status 0.
        assertEquals(seed("A", 0), rows());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // An OK result from the detail screen makes the list ask for its first page again, and the
        // rows are replaced rather than appended.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, null);
        awaitRequests(2);
        assertEquals(-1, request(1).get("ChunkStart").getAsInt());
        assertEquals("the reload replaces the rows", seed("A", 0), rows());
    }

    @Test
    public void aFailedFirstPageShowsTheEmptyStateAndTheMessage() {
        // The stub server refuses the unknown type "X"; its message is shown as a toast and the
        // empty-state layout takes the list's place.
        open("X");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_no_record).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Unknown card type X", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageAskedForOfflineIsAskedForAgainOnALaterScroll() throws Exception {
        open(null);
        // Offline, the scroll to the end shows the no-network toast instead of sending a request,
        // which awaitRequests(2) later confirms by seeing only one request before going back
        // online.
        NetworkInfo online = TestSupport.offline();
        scrollToEnd();
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        TestSupport.online(online);
        // Scrolling up and back down fires the scroll listener again, and that second attempt is
        // the one expected to send the page with ChunkStart 20.
        list.scrollBy(0, -500);
        scrollToEnd();
        awaitRequests(2);
        assertEquals(20, request(1).get("ChunkStart").getAsInt());
        assertEquals(seed("W", 0), rows());
    }
}
