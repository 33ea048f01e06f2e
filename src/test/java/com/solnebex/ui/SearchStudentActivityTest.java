/*
 * Tests SearchStudentActivity against a SchoolApiServer stub that is started before each test and
 * stopped after it. The stub records each call in server.requests as the operation name, a space
 * and its JSON body. setUp signs in as user type 1 with an admin token, and a test that needs a
 * teacher signs in again before open(). search() types text, fires the keyboard's search action
 * and waits for exactly one more recorded request. awaitAnswer() also waits for the progress
 * dialog to close, then lays the list out so that names(), tap() and menu() can reach bound rows.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnebex.Fragment.PreviousWarningCardFragment;
import com.solnebex.Fragment.PreviousWorkFragment;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.db.SettingsStore;
import com.solnebex.model.Student;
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
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchStudentActivityTest {

    private SchoolApiServer server;
    private SearchStudentActivity activity;
    private EditText box;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // A fresh stub per test means request counts and indexes start from zero in each test.
        server = TestSupport.startServer();
        TestSupport.signIn(SessionUtils.USER_TYPE, 1, SessionUtils.USER_ID, "1", SessionUtils.TOKEN, "admin-token");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(SearchStudentActivity.class, intent).setup().get();
        box = activity.findViewById(R.id.edtSearch);
        list = activity.findViewById(R.id.recyclerSearchStudent);
    }

    private void open() {
        open(new Intent(RuntimeEnvironment.getApplication(), SearchStudentActivity.class));
    }

    private void search(String text) {
        // Counts requests before the search, so the wait needs this search's own request and not
        // an earlier one.
        int before = server.requests.size();
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitAnswer(before + 1);
    }

    private void awaitAnswer(int requests) {
        // Waits for both the recorded request and the hidden dialog; the dialog closing shows the
        // activity has handled the reply.
        TestSupport.waitUntil(() -> server.requests.size() >= requests && !ShadowDialog.getLatestDialog().isShowing());
        // Without an explicit measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null. The 4000px height leaves room for
        // every row of these small result sets.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private JsonObject lastRequest() {
        // The last request has the form "searchStudent {...}", so everything after the first space
        // is parsed as the JSON body.
        String r = server.requests.get(server.requests.size() - 1);
        assertTrue(r, r.startsWith("searchStudent "));
        return JsonParser.parseString(r.substring(r.indexOf(' ') + 1)).getAsJsonObject();
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        // Reads each bound row's name in adapter order; this depends on the layout done in
        // awaitAnswer.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtStudentName)).getText().toString());
        return out;
    }

    /** Taps the view of row i, or the row itself for id 0, and returns the intent started. */
    private Intent tap(int i, int id) {
        View row = list.findViewHolderForAdapterPosition(i).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens row i's menu, picks the option at 1-based position, and returns the intent started. */
    private Intent menu(int i, int position) {
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn_dot).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // findItem looks an item up by its id, so the position passed in must equal the id the
        // popup gives that option. The listener is called directly instead of tapping the popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void searchListsMatchingStudentsEmptyBoxAndNoMatch() {
        open();
        search("kap");
        JsonObject sent = lastRequest();
        assertEquals("kap", sent.get("Searchstring").getAsString());
        // For this admin sign-in the request carries TeacherId -1; a teacher's own id appears
        // instead in the next test.
        assertEquals(-1, sent.get("TeacherId").getAsInt());
        assertEquals(Arrays.asList("Priya Kapoor", "Rohan Kapoor"), names());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());

        search("zzz");
        // A search with no match empties the list, shows the no-record view and toasts a message.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_no_record).getVisibility());
        assertEquals("No record found.", ShadowToast.getTextOfLatestToast());

        // Searching for MEERA finds Meera Iyer, so upper case still matches the stored name.
        search("MEERA");
        assertEquals(Arrays.asList("Meera Iyer"), names());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());

        // The cross beside the box is visible while the box has text. Clicking it clears the box
        // and hides the cross.
        View cross = activity.findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, cross.getVisibility());
        cross.performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, cross.getVisibility());
        int sentSoFar = server.requests.size();
        // With an empty box the search action only shows a toast and sends no request, so the
        // count stays the same.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter name to search.", ShadowToast.getTextOfLatestToast());
        assertEquals(sentSoFar, server.requests.size());
    }

    @Test
    public void aNameExtraSearchesAtOnceWithinTheTeachersClasses() {
        // Signing in again replaces the admin session from setUp with teacher 105 of user type 3.
        TestSupport.signIn(SessionUtils.USER_TYPE, 3, SessionUtils.USER_ID, "105", SessionUtils.TOKEN, "teacher-token");
        open(new Intent(RuntimeEnvironment.getApplication(), SearchStudentActivity.class)
                .putExtra("solnebex.intent.extra.name", "kap"));
        assertEquals("kap", box.getText().toString());
        // The name extra fills the box and searches on open, so one request is expected with no
        // editor action.
        awaitAnswer(1);
        assertEquals(105, lastRequest().get("TeacherId").getAsInt());
        assertEquals("teacher 105 teaches classes 1 and 3 only", Arrays.asList("Rohan Kapoor"), names());
    }

    @Test
    public void rowButtonsAndMenuStartTheirScreens() {
        open();
        search("rohan");
        Intent i = tap(0, R.id.btn_homework);
        assertEquals(FragmentHolderActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(PreviousWorkFragment.TAG, i.getStringExtra("solnebex.intent.extra.frag_tag"));
        // The homework and attendance buttons pass the student id as an int, while the notice
        // button passes the parent id as a string.
        assertEquals(1001, i.getIntExtra("solnebex.intent.extra.STUDENT_ID", 0));
        i = tap(0, R.id.btn_attandance);
        assertEquals("AttendanceReport", i.getStringExtra("solnebex.intent.extra.frag_tag"));
        assertEquals(1001, i.getIntExtra("solnebex.intent.extra.STUDENT_ID", 0));
        i = tap(0, R.id.btn_notice);
        assertEquals(FragmentHolderActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("PreviousNoticeFragment", i.getStringExtra("solnebex.intent.extra.frag_tag"));
        assertEquals("3001", i.getStringExtra("solnebex.intent.extra.PARENT_ID"));

        // Menu options 1 to 5 open performance, gallery, warning cards, leave applications and
        // fees. The warning-card screen gets the student id as a string.
        i = menu(0, 1);
        assertEquals(PerformanceActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1001, i.getIntExtra("solnebex.intent.extra.STUDENT_ID", 0));
        assertEquals(1, i.getIntExtra("solnebex.intent.extra.CLASS_ID", 0));
        assertEquals("ParentPerformance", i.getStringExtra("extra_activity_from"));
        i = menu(0, 2);
        assertEquals(GalleryActivity.class.getName(), i.getComponent().getClassName());
        i = menu(0, 3);
        assertEquals(PreviousWarningCardFragment.TAG, i.getStringExtra("solnebex.intent.extra.frag_tag"));
        assertEquals("1001", i.getStringExtra("solnebex.intent.extra.STUDENT_ID"));
        i = menu(0, 4);
        assertEquals(LeaveApplicationsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("StudentLeaves", i.getStringExtra("solnebex.intent.extra.CALL_FROM"));
        i = menu(0, 5);
        assertEquals(FeeDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("ADM1001", i.getStringExtra("solnebex.intent.extra.Student Admission Code"));
        // commit() writes the preference before the next menu pick, so the fee option now opens
        // the easy-fee screen.
        RuntimeEnvironment.getApplication().getSharedPreferences(SettingsStore.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("IsEasyFee", true).commit();
        i = menu(0, 5);
        assertEquals(AdminEasyFeeDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("ADM1001", i.getStringExtra("solnebex.intent.extra.Student Admission Code"));

        // A plain row click opens the profile for result with request code 200 and the whole
        // Student as an extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult profile = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ProfileActivityNew.class.getName(), profile.intent.getComponent().getClassName());
        assertEquals(200, profile.requestCode);
        assertEquals(1001, ((Student) profile.intent.getParcelableExtra("solnebex.intent.extra.diary_item")).getStudentId());
        int sent = server.requests.size();
        // An OK result from the profile makes the activity run the last search again, so one more
        // request with the same text follows.
        shadowOf(activity).receiveResult(profile.intent, Activity.RESULT_OK, null);
        awaitAnswer(sent + 1);
        assertEquals("rohan", lastRequest().get("Searchstring").getAsString());
    }

    @Test
    public void theContactNumberCallsWithThePermissionAndAsksForItOtherwise() {
        open();
        search("rohan");
        // Without CALL_PHONE, tapping the number does not call; it asks for the permission with
        // request code 4.
        assertNotEquals(Intent.ACTION_CALL, tap(0, R.id.txt_contactNumber).getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The permission is granted in the shadow application before the callback runs, so the
        // call the activity then places is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Advances the main looper one second so work posted by the permission callback runs
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9810001001", call.getDataString());

        // With the permission held, tapping the number and menu option 6 both call the same number
        // at once.
        call = tap(0, R.id.txt_contactNumber);
        assertEquals("tel:9810001001", call.getDataString());
        call = menu(0, 6);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9810001001", call.getDataString());
    }
}
