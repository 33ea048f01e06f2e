/*
 * Checks the subject results screen. The intent names the class, subject, student, entry point and
 * an optional test type. The activity asks the stub server for class or student results, plain or
 * term, and passes them to a single page fragment as a JSON string argument. Helpers wait for that
 * fragment, parse its arguments, read its list texts and split each recorded request into method
 * and body. Requests accumulate on the inherited server across a whole test, so the index passed
 * to sent counts from the test's first request.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solnebex.Fragment.TestSubjectDetailFragment;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.TimetableTestKit;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.SessionUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PerformanceTabActivityTest extends TimetableTestKit {

    /**
     * Every sign-in also stores session student 1002, which differs from the intent's 1001, so a
     * test can tell which one a request used.
     */
    private static void signIn(int userType, String token) {
        TestSupport.signIn(SessionUtils.USER_TYPE, userType, SessionUtils.TOKEN, token, SessionUtils.STUDENT_ID, "1002");
    }

    /** The extras the timetable screens send for a class's subject, coming from the given entry point. */
    private static Intent results(String from, String classId, String type) {
        Intent intent = new Intent(TestSupport.context(), PerformanceTabActivity.class)
                .putExtra("solnebex.intent.extra.SUBJECT", "Mathematics")
                .putExtra("solnebex.intent.extra.CLASS_NAME", "6-A")
                .putExtra("solnebex.intent.extra.CLASS_ID", classId)
                .putExtra("solnebex.intent.extra.SUBID", "11")
                .putExtra("solnebex.intent.extra.STUDENT_ID", "1001")
                .putExtra("extra_activity_from", from);
        // A null type leaves the TYPE extra out altogether.
        return type == null ? intent : intent.putExtra("solnebex.intent.extra.TYPE", type);
    }

    private static PerformanceTabActivity open(Intent intent) {
        return Robolectric.buildActivity(PerformanceTabActivity.class, intent).setup().get();
    }

    /**
     * First attached TestSubjectDetailFragment, or null while the pager has not built it.
     */
    private static Fragment pageFragment(PerformanceTabActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof TestSubjectDetailFragment)
                return f;
        return null;
    }

    /** The arguments of the single page once the pager has built it. */
    private static Bundle page(PerformanceTabActivity activity) {
        TestSupport.waitUntil(() -> pageFragment(activity) != null);
        return pageFragment(activity).getArguments();
    }

    /** The text of view id in each row that the page shows. */
    private static List<String> shown(PerformanceTabActivity activity, int id) {
        page(activity);
        // Reads the page's recyclerPreviousWork list, so it depends on page() having waited for
        // the fragment first.
        return texts(pageFragment(activity).getView().findViewById(R.id.recyclerPreviousWork), id);
    }

    private static JsonArray tests(PerformanceTabActivity activity) {
        // The page holds the results as a JSON array string under EXTRA_RESULTS; parsing it counts
        // the tests the activity handed over.
        return JsonParser.parseString(page(activity).getString(AppUtils.EXTRA_RESULTS)).getAsJsonArray();
    }

    /** The toolbar's menu as the activity filled it. */
    private static Menu menu(PerformanceTabActivity activity) {
        // The condition holds at once, so any effect here comes from the waitUntil call itself,
        // not from the condition.
        TestSupport.waitUntil(() -> true);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** The n-th request: its method and its body. */
    private JsonObject sent(int n, String method) {
        // Waits for more than n recorded requests and checks that the n-th one's method, the text
        // before its first space, matches. It then parses the rest as the JSON body.
        TestSupport.waitUntil(() -> server.requests.size() > n);
        String request = server.requests.get(n);
        assertEquals(method, request.substring(0, request.indexOf(' ')));
        return JsonParser.parseString(request.substring(request.indexOf(' ') + 1)).getAsJsonObject();
    }

    /**
     * Matched to VALUES by index: the extras that both the page and the add screen must carry for
     * class 1 and subject 11.
     */
    private static final String[] KEYS = {"CLASS_ID", "SUBID", "SUBJECT", "CLASS_NAME"};
    private static final String[] VALUES = {"1", "11", "Mathematics", "6-A"};

    @Test
    public void classResultsReachThePageAndAddTestOpensWithClassAndSubject() {
        signIn(1, "admin-token");
        PerformanceTabActivity activity = open(results("TestAdmin", "1", null));
        // An admin coming from TestAdmin with no type asks for getClassResults with the intent's
        // class and subject ids.
        JsonObject body = sent(0, "getClassResults");
        assertEquals("1", body.get("ClassId").getAsString());
        assertEquals("11", body.get("SubjectId").getAsString());
        // each test with its date and maximum, and under it each student's roll number, name and marks
        assertEquals(Arrays.asList("Unit Test 1", "Unit Test 2", "Unit Test 3"), shown(activity, R.id.txtTestName));
        // Test dates are shown in month/day/year form.
        assertEquals(Arrays.asList("07/15/2024", "08/19/2024", "10/07/2024"), shown(activity, R.id.txtDate));
        assertEquals("Max marks: 25", shown(activity, R.id.txtMaxMarks).get(0));
        assertEquals("1. Rohan Kapoor: 11\n2. Aarav Shah: 16\n3. Meera Iyer: 11\n5. Diya Patel: 12\n"
                + "6. Kabir Das: 23\n7. Ishaan Gupta: 23", shown(activity, R.id.txtMarks).get(1));
        assertEquals("Mathematics", activity.getSupportActionBar().getTitle().toString());

        // Menu item 1 is the add item; it starts AddTestActivity for a result with request code
        // 101.
        menu(activity).performIdentifierAction(1, 0);
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddTestActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(101, add.requestCode);
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(VALUES[i], page(activity).getString("solnebex.intent.extra." + KEYS[i]));
            assertEquals(VALUES[i], add.intent.getStringExtra("solnebex.intent.extra." + KEYS[i]));
        }

        // Coming back from the new test reloads the class results; a cancelled one does not.
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
        // Only the OK result reloads, so the second request is getClassResults and the idled total
        // stays at two.
        sent(1, "getClassResults");
        TestSupport.waitUntil(() -> true);
        assertEquals(2, server.requests.size());
    }

    @Test
    public void eachEntryPointAndTypeSendsItsRequest() {
        // A teacher's term results of the class.
        signIn(3, "teacher-token");
        PerformanceTabActivity activity = open(results("teacherPerformance", "1", "Term"));
        // A teacher with type Term gets getTermClassResults, and the page receives two term tests,
        // the first with TestId 4.
        sent(0, "getTermClassResults");
        JsonArray tests = tests(activity);
        assertEquals(2, tests.size());
        assertEquals(4, tests.get(0).getAsJsonObject().get("TestId").getAsInt());

        // Types 1 and 3 ask for the intent's student; the page shows its own marks.
        activity = open(results("ParentPerformance", "1", null));
        assertEquals("1001", sent(1, "getStudentTests").get("StudentId").getAsString());
        assertEquals(Arrays.asList("Marks: 20", "Marks: 11", "Marks: 12"), shown(activity, R.id.txtMarks));
        // ParentPerformance shows no add item even for this teacher.
        assertNull("no add item for ParentPerformance", menu(activity).findItem(1));

        // Any other user asks for the session's student (1002), term tests with TYPE "Term".
        signIn(2, "parent2-token");
        activity = open(results("StudentPerformance", "1", "term"));
        // Lowercase term still selects the term request, so the type matches regardless of case;
        // it is the third request of the test.
        JsonObject body = sent(2, "getTermStudentTests");
        assertEquals("1002", body.get("StudentId").getAsString());
        assertEquals("11", body.get("SubjectId").getAsString());
        assertEquals(2, tests(activity).size());
        assertNull("no add item for user type 2", menu(activity).findItem(1));
    }

    @Test
    public void errorStatusShowsTheServerMessageAndOfflineStillSetsUpThePage() {
        signIn(1, "admin-token");
        // Class id 0 makes the stub answer with an error status, whose message is toasted
        // unchanged.
        open(results("TestAdmin", "0", null));
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Class 0 not found.", ShadowToast.getTextOfLatestToast());

        NetworkInfo online = TestSupport.offline();
        // Offline and given an empty results extra, the activity sends nothing, yet the page is
        // still built with the class id and shows the no-records view.
        PerformanceTabActivity activity = open(results("TestAdmin", "1", null).putExtra(AppUtils.EXTRA_RESULTS, "[]"));
        assertEquals(0, tests(activity).size());
        View empty = pageFragment(activity).getView();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.relative_no_record).getVisibility());
        assertEquals(activity.getString(R.string.no_records), ((TextView) empty.findViewById(R.id.empty_text)).getText().toString());
        assertEquals("1", page(activity).getString("solnebex.intent.extra.CLASS_ID"));
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // Only the earlier class 0 request reached the server.
        assertEquals(1, server.requests.size());

        // Back online, a test added: the reloaded results replace the page's.
        TestSupport.online(online);
        menu(activity).performIdentifierAction(1, 0);
        // Back online, an OK result from the add screen reloads, and the three reloaded tests
        // replace the page's empty list.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        sent(1, "getClassResults");
        TestSupport.waitUntil(() -> pageFragment(activity) != null && tests(activity).size() == 3);
    }

    @Test
    public void aStudentsScreenReloadsTheStudentsTestsAndOpensWithoutExtras() {
        signIn(1, "admin-token");
        PerformanceTabActivity activity = open(results("StudentPerformance", "1", null));
        sent(0, "getStudentTests");
        menu(activity).performIdentifierAction(1, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        // After an OK result from the add screen, the student screen reloads getStudentTests for
        // the same intent student 1001.
        assertEquals("1001", sent(1, "getStudentTests").get("StudentId").getAsString());

        // An intent with no extras still sends getStudentTests, as the third request.
        open(new Intent(TestSupport.context(), PerformanceTabActivity.class));
        sent(2, "getStudentTests");
    }
}
