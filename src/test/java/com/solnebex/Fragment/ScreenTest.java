/*
 * Serves as the base of the notice and work screen tests: before each test it starts the local API
 * server, signs in as admin, and maps every seed notice and work title to its id so rows can be
 * compared by id. Helpers start screens with typed extras, wait for rows or the no-record view,
 * read row ids by binding each adapter position, and list the ChunkStart of each recorded request.
 * Scrolling, tapping and leaving lay the RecyclerView out by hand at 480 by 800 px, and settle()
 * lets answers from the server thread arrive on the main looper.
 */
package com.solnebex.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.stub.SchoolApiServer;
import com.solnebex.utils.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The notice and work screens on the stand-in API (admin signed in), read through their own views. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /**
     * Static and filled again before each test; a title that appears twice keeps the id read last,
     * so ids() needs unique titles.
     */
    private static final Map<String, Integer> IDS = new HashMap<>(); // seed id by (unique) title
    protected SchoolApiServer server;

    @Before
    public void startServer() throws Exception {
        // startServer also points the app's API base URL at this server's port.
        server = TestSupport.startServer();
        signIn(1, "1", "admin-token");
        // This is the same seed file the server loads, read relative to the working directory.
        JsonObject seed = JsonParser.parseReader(new FileReader("stubs/school.json")).getAsJsonObject();
        for (JsonElement n : seed.getAsJsonArray("notices"))
            IDS.put(n.getAsJsonObject().get("Title").getAsString(), n.getAsJsonObject().get("Id").getAsInt());
        for (JsonElement w : seed.getAsJsonArray("works"))
            IDS.put(w.getAsJsonObject().get("Title").getAsString(), w.getAsJsonObject().get("WorkId").getAsInt());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void signIn(int userType, String userId, String token) {
        TestSupport.signIn(SessionUtils.USER_TYPE, userType, SessionUtils.USER_ID, userId, SessionUtils.TOKEN, token);
    }

    /** Starts the screen with the extras as key, value pairs (String, Integer or Boolean). */
    protected static <A extends Activity> A start(Class<A> screen, Object... extras) {
        Intent intent = new Intent(TestSupport.context(), screen);
        // Extras come as key, value pairs; an odd count throws on the missing value, and a value
        // that is not Integer or Boolean must be a String, or its cast throws.
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer)
                intent.putExtra((String) extras[i], (Integer) value);
            else if (value instanceof Boolean)
                intent.putExtra((String) extras[i], (Boolean) value);
            else
                intent.putExtra((String) extras[i], (String) value);
        }
        // setup() takes the activity through create, start and resume, and makes it visible,
        // before returning it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Appends more pairs to an extras array, e.g. plus({"A", 1}, "B", true) gives {"A", 1, "B",
     * true}.
     */
    protected static Object[] plus(Object[] extras, Object... more) {
        List<Object> all = new ArrayList<>();
        Collections.addAll(all, extras);
        Collections.addAll(all, more);
        return all.toArray();
    }

    protected static RecyclerView list(Activity activity) {
        // The notice and work screens both use this id for their list, and ids() reads either kind
        // of row.
        return activity.findViewById(R.id.recyclerPreviousWork);
    }

    protected static void waitForRows(Activity activity, int rows) {
        // The list is null until the fragment's view exists; the count must match exactly, so a
        // wait for 20 rows passes before a second page arrives.
        TestSupport.waitUntil(() -> list(activity) != null && list(activity).getAdapter().getItemCount() == rows);
    }

    protected static void waitForNoRecord(Activity activity, String text) {
        TestSupport.waitUntil(() -> activity.findViewById(R.id.relative_no_record) != null
                && activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
        // Once the no-record view shows, the list itself must be hidden.
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals(text, ((TextView) activity.findViewById(R.id.empty_text)).getText().toString());
    }

    /** The seed ids of the rows in list order, read from each bound row's title. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static List<Integer> ids(Activity activity) {
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a freshly created holder, so rows off screen are read
            // too, without any layout.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list(activity), adapter.getItemViewType(i));
            adapter.onBindViewHolder(row, i);
            TextView title = row.itemView.findViewById(R.id.txtNoticeTitle);
            // Notice rows carry txtNoticeTitle and work rows carry txtWorkTitle.
            title = title != null ? title : row.itemView.findViewById(R.id.txtWorkTitle);
            // A title missing from the seed adds a null entry.
            ids.add(IDS.get(title.getText().toString()));
        }
        return ids;
    }

    /** from, from - 1, ..., to, then the more ids. */
    protected static List<Integer> down(int from, int to, Integer... more) {
        List<Integer> ids = new ArrayList<>();
        // e.g. down(526, 520, 518, 516) gives 526 to 520, then 518 and 516; a from below to gives
        // only the extra ids.
        for (int id = from; id >= to; id--)
            ids.add(id);
        Collections.addAll(ids, more);
        return ids;
    }

    protected static List<Integer> without(List<Integer> ids, Integer... left) {
        // Removes every occurrence of each given id from the list passed in, which is changed in
        // place and returned.
        ids.removeAll(java.util.Arrays.asList(left));
        return ids;
    }

    protected List<JsonObject> requests(String method) {
        return TestSupport.bodies(server, method);
    }

    /** The ChunkStart of each request of that method, e.g. "-1 6 1". */
    protected String starts(String method) {
        StringBuilder starts = new StringBuilder();
        for (JsonObject body : requests(method))
            starts.append(' ').append(body.get("ChunkStart").getAsInt());
        return starts.toString().trim();
    }

    private static void layout(RecyclerView list, int position) {
        // scrollToPosition takes effect on the next layout, so the second pass lays the rows out
        // around the wanted position; the fixed 800 px height keeps only part of the rows laid
        // out.
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            list.scrollToPosition(position);
        }
    }

    /** Scrolls to the last row, as the user would, until no more is asked for; the rows then. */
    protected List<Integer> scrollToTheEnd(Activity activity, String method) {
        int asked;
        do {
            asked = requests(method).size();
            // Lays out the last row as a user reaching the bottom would, which is what leads the
            // screen to ask for its next page.
            layout(list(activity), list(activity).getAdapter().getItemCount() - 1);
            settle();
        } while (requests(method).size() > asked);
        return ids(activity);
    }

    /** Taps the row and returns the intent it started. */
    protected static Intent tap(FragmentActivity activity, int position) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the list is laid
        // out at that position first.
        layout(list(activity), position);
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Takes the intent off the shadow's queue, so each call sees the next started screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screen started last for a result answers. */
    protected static void answer(Activity activity, int resultCode, Intent data) {
        // Delivers the result with the request code of the last start for a result, which is taken
        // off the queue.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
    }

    protected static RoboMenu menu(FragmentActivity activity) {
        // A fresh menu on each call, filled by the activity at that moment, so it follows the
        // current session.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /** Lets answers on their way arrive and be handled (before checking that nothing more happens). */
    protected static void settle() {
        // Waits 300 ms of wall clock while idling the main looper, because answers come in on the
        // server's thread.
        long end = System.currentTimeMillis() + 300;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The user scrolls to the last row and leaves the screen at once; answers on their way then arrive. */
    protected static void scrollAndLeave(FragmentActivity activity) {
        layout(list(activity), list(activity).getAdapter().getItemCount() - 1);
        // commitNow removes each fragment at once, before the answer to the page request just
        // asked for can arrive.
        for (androidx.fragment.app.Fragment shown : activity.getSupportFragmentManager().getFragments())
            activity.getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        // The answer then arrives with no fragment left to take it.
        settle();
    }
}
