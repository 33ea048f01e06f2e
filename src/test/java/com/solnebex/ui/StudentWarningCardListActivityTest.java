/*
 * Tests StudentWarningCardListActivity against the SchoolApiServer stub. open() passes teacher
 * 101, subject 11, class 1, a card type and an admin flag, then waits until the adapter has rows
 * and lays the list out so rows are bound. In admin mode each row has a checkbox; the button bar
 * appears while any box is checked, and Proceed starts the new-card screen for a result. Without
 * admin mode the checkboxes are hidden, and tapping a row or its colour block opens
 * CreateCardsActivity for that one student.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnebex.Fragment.NewWarningCardFragment;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.model.StudentItem;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudentWarningCardListActivityTest {

    /**
     * The stub returns class 1 in this roll order. Student ids run from 1001 by row index, so
     * Meera Iyer at index 2 is 1003 and Kabir Das at index 5 is 1006.
     */
    private static final List<String> CLASS_1_BY_ROLL = Arrays.asList("Rohan Kapoor", "Aarav Shah", "Meera Iyer",
            "Zoya Khan", "Diya Patel", "Kabir Das", "Ishaan Gupta");

    private SchoolApiServer server;
    private StudentWarningCardListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Opens the list as the timetable screens do for class 1, Mathematics, teacher 101. */
    private void open(String cardType, boolean isAdmin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentWarningCardListActivity.class)
                .putExtra("solnebex.intent.extra.TEACHER_ID", 101)
                .putExtra("solnebex.intent.extra.SUBID", 11)
                .putExtra("solnebex.intent.extra.CLASS_ID", 1)
                .putExtra("solnebex.intent.extra.card_type", cardType)
                .putExtra("solnebex.intent.extra.is_admin", isAdmin);
        activity = Robolectric.buildActivity(StudentWarningCardListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerStudent);
        // The fetch is asynchronous, so rows are counted only after the adapter has filled.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        layOut();
    }

    /**
     * Measures and lays out the list at a fixed size so that findViewHolderForAdapterPosition
     * returns a holder for each row.
     */
    private void layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private View row(int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private CheckBox box(int i) {
        return row(i).findViewById(R.id.checkStudent);
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.add(((TextView) row(i).findViewById(R.id.txtStudentName)).getText().toString());
        return out;
    }

    @Test
    public void adminSelectsStudentsCancelsAndProceedsToTheNewCard() {
        TestSupport.signIn(SessionUtils.USER_TYPE, 1, SessionUtils.USER_ID, "1", SessionUtils.TOKEN, "admin-token");
        open("W", true);
        assertEquals("Class Students(Warning Cards)", activity.getSupportActionBar().getTitle());
        assertEquals(CLASS_1_BY_ROLL, names());
        View buttons = activity.findViewById(R.id.layoutButtons);
        assertEquals(View.VISIBLE, box(0).getVisibility());

        // Checking rows 1 and 3 shows the bar. Unchecking 3 leaves one box checked and keeps it
        // shown; unchecking 1 leaves none and hides it.
        box(1).performClick();
        box(3).performClick();
        assertEquals(View.VISIBLE, buttons.getVisibility());
        box(3).performClick();
        assertEquals("one still selected", View.VISIBLE, buttons.getVisibility());
        box(1).performClick();
        assertEquals(View.GONE, buttons.getVisibility());

        box(2).performClick();
        box(4).performClick();
        activity.findViewById(R.id.btnCancel).performClick();
        TestSupport.waitUntil(() -> true); // ButterKnife's debounce lets the next tap through
        // Cancel clears the checks and rebinds the rows, so the list is laid out again before the
        // boxes are read.
        layOut();
        assertEquals(View.GONE, buttons.getVisibility());
        for (int i = 0; i < 7; i++)
            assertFalse(box(i).isChecked());

        // Diya Patel is checked before Rohan Kapoor, so diary_item is 1005, the first one picked,
        // and the item list holds 1001 at index 1.
        box(4).performClick(); // Diya Patel
        box(0).performClick(); // Rohan Kapoor
        activity.findViewById(R.id.btnProceed).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        Intent intent = started.intent;
        assertEquals(FragmentHolderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NewWarningCardFragment.TAG, intent.getStringExtra("solnebex.intent.extra.frag_tag"));
        assertEquals(1005, ((StudentItem) intent.getSerializableExtra("solnebex.intent.extra.diary_item")).getStudentId());
        ArrayList<?> items = (ArrayList<?>) intent.getSerializableExtra("solnebex.intent.extra.item_array");
        assertEquals(2, items.size());
        assertEquals(1001, ((StudentItem) items.get(1)).getStudentId());
        assertEquals("IssueStudentCard", intent.getStringExtra("solnebex.intent.extra.CALL_FROM"));
        assertEquals("W", intent.getStringExtra("solnebex.intent.extra.card_type"));
        // The teacher id arrives here as an int extra but is passed on as the string "101".
        assertEquals("101", intent.getStringExtra("solnebex.intent.extra.TEACHER_ID"));

        // A cancelled result leaves the list open; only RESULT_OK finishes it.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutSelectionATapOpensTheCardScreenForThatStudent() {
        TestSupport.signIn(SessionUtils.USER_TYPE, 2, SessionUtils.USER_ID, "101", SessionUtils.TOKEN, "teacher-token");
        open("A", false);
        assertEquals("Class Students(Appreciation Cards)", activity.getSupportActionBar().getTitle());
        // The first recorded request is the list fetch; stripping its name prefix leaves the JSON
        // body.
        JsonObject sent = JsonParser.parseString(server.requests.get(0).substring("fetchStudentWarnings ".length())).getAsJsonObject();
        assertEquals(1, sent.get("ClassId").getAsInt());
        assertEquals("A", sent.get("CardType").getAsString());
        assertEquals(11, sent.get("SubjectId").getAsInt());
        // Id is the signed-in user's id "101" from the session, sent as a string.
        assertEquals("101", sent.get("Id").getAsString());
        assertEquals(CLASS_1_BY_ROLL, names());
        assertEquals(View.GONE, box(0).getVisibility());

        row(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateCardsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1003, ((StudentItem) started.getSerializableExtra("solnebex.intent.extra.diary_item")).getStudentId());
        assertEquals("A", started.getStringExtra("solnebex.intent.extra.card_type"));
        assertEquals("101", started.getStringExtra("solnebex.intent.extra.TEACHER_ID"));

        // Tapping the colour block opens the card screen too, and since nothing is selected the
        // button bar stays GONE.
        row(5).findViewById(R.id.layoutWCardColor).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(1006, ((StudentItem) started.getSerializableExtra("solnebex.intent.extra.diary_item")).getStudentId());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutButtons).getVisibility());
    }
}
