/*
 * Robolectric tests of HomeworkNoticeFragment, hosted in FragmentHolderActivity for parent 3001.
 * open passes the list kind ("Homework" or "Notice"), the CALL_FROM filter ("ALL" or "PENDING")
 * and the student id. Each test waits for the rows, scrolls until paging stops, and compares the
 * shown ids with the start values that starts reports for each request. Some tests stop, restart
 * or replace the stub server, or go offline, to check that a missed page is asked for on a later
 * scroll.
 */
package com.solnebex.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkInfo;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.db.SettingsStore;
import com.solnebex.stub.SchoolApiServer;
import com.solnebex.ui.FragmentHolderActivity;
import com.solnebex.ui.ViewDetailsActivity;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HomeworkNoticeFragmentTest extends ScreenTest {

    @Before
    public void parent() {
        // Signs in as user type 3, id 3001, before every test.
        signIn(3, "3001", "parent-token");
    }

    private static FragmentActivity open(String from, String callFrom, int studentId) {
        return start(FragmentHolderActivity.class, "solnebex.intent.extra.frag_tag", "HomeworkNoticeFragment",
                "extra_activity_from", from, "solnebex.intent.extra.CALL_FROM", callFrom, "solnebex.intent.extra.STUDENT_ID", studentId);
    }

    private static String inDays(int days) {
        // 24L makes the product long, so large day counts cannot overflow int. For example, 1 adds
        // 86,400,000 ms, tomorrow's date.
        return DateUtils.formatDate("MMM dd, yyyy", System.currentTimeMillis() + days * 24L * 60 * 60 * 1000);
    }

    @Test
    public void aStudentsWorksComePageByPageAndOpenInTheDetailScreen() {
        FragmentActivity activity = open("Homework", "ALL", 1001);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof HomeworkNoticeFragment);
        waitForRows(activity, 20);
        // The first page holds 20 rows, ids 527 down to 508.
        assertEquals(down(527, 508), ids(activity));
        // every work of class 6-A once; after a later page one more (empty) page is asked for
        assertEquals(down(527, 501), scrollToTheEnd(activity, "getWorks"));
        // The first request starts at -1 and each later one starts at the last id shown. The
        // request after 501 comes back empty and stops the paging.
        assertEquals("-1 508 501", starts("getWorks"));
        JsonObject first = requests("getWorks").get(0);
        assertEquals(1001, first.get("StudentId").getAsInt());
        assertEquals("ALL", first.get("EffectiveText").getAsString());
        // "ALL" sends today's date, while "PENDING" sends tomorrow's.
        assertEquals(inDays(0), first.get("EffectiveDate").getAsString());

        Intent detail = tap(activity, 0);
        assertEquals(ViewDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Assignment", detail.getStringExtra("solnebex.intent.extra.TYPE"));
        assertEquals("Sep 17, 2024", detail.getStringExtra("solnebex.intent.extra.DATE"));
        // The item id goes as the string "527", while WORK_ID goes as the int 527.
        assertEquals("527", detail.getStringExtra(AppUtils.EXTRA_ITEM_ID));
        assertEquals(527, detail.getIntExtra("solnebex.intent.extra.WORK_ID", 0));
        assertTrue(detail.getBooleanExtra("solnebex.intent.extra.is_work_submitted", false));
    }

    @Test
    public void aStudentsNoticesComePageByPageAndOpenInTheDetailScreen() {
        FragmentActivity activity = open("Notice", "ALL", 1001);
        waitForRows(activity, 20);
        // school notices, those of class 6-A and those for parent 3001 (not 24, for 3002)
        assertEquals(without(down(29, 1), 24), scrollToTheEnd(activity, "getNotices"));
        assertEquals("-1 9 1", starts("getNotices"));

        Intent detail = tap(activity, 0);
        assertEquals(ViewDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("NOTICE", detail.getStringExtra("solnebex.intent.extra.TYPE"));
        assertEquals("29", detail.getStringExtra(AppUtils.EXTRA_ITEM_ID));
        assertEquals("Sep 27, 2024", detail.getStringExtra("solnebex.intent.extra.DATE"));
        assertEquals("<p>Tables practice for 6-A.</p>", detail.getStringExtra("solnebex.intent.extra.DESCRIPTION"));
        assertTrue(detail.getBooleanExtra("solnebex.intent.extra.APPROVAL_STATUS", false));
    }

    @Test
    public void pendingWorksUpToTomorrowAndAFirstPageUnderTenEndsThePaging() {
        FragmentActivity activity = open("Homework", "PENDING", 1001);
        waitForRows(activity, 16);
        assertEquals(down(526, 520, 518, 516, 514, 512, 510, 508, 506, 504, 502), scrollToTheEnd(activity, "getWorks"));
        assertEquals("PENDING", requests("getWorks").get(0).get("EffectiveText").getAsString());
        assertEquals(inDays(1), requests("getWorks").get(0).get("EffectiveDate").getAsString());
        // After the first page of 16, one request after 502 returns nothing and paging ends.
        assertEquals("-1 502", starts("getWorks"));

        // 1002 has 7 pending works: nothing more is asked for
        FragmentActivity few = open("Homework", "PENDING", 1002);
        // Student 1002 has 7 pending works, fewer than ten, so only a single further -1 request is
        // added.
        waitForRows(few, 7);
        assertEquals(down(527, 521), scrollToTheEnd(few, "getWorks"));
        assertEquals("-1 502 -1", starts("getWorks"));
    }

    @Test
    public void aStudentWithoutWorksSeesTheNoRecordView() {
        waitForNoRecord(open("Homework", "ALL", 1021), "Work not found.");
    }

    @Test
    public void aNoticeSendsItsOwnDatesNeverThoseOfTheNoticeTappedBefore() throws Exception {
        // Rewrites the seed so that notice 29 carries dates with a time of day and notice 27 has a
        // null SelectedDate. The server is then restarted on a temporary copy. start(0) returns
        // the chosen port, which becomes the API base URL.
        JsonObject seed = JsonParser.parseReader(new FileReader("stubs/school.json")).getAsJsonObject();
        for (JsonElement n : seed.getAsJsonArray("notices")) {
            JsonObject notice = n.getAsJsonObject();
            if (notice.get("Id").getAsInt() == 29) {
                notice.addProperty("Date", "09/27/2024 10:00:00");
                notice.addProperty("SelectedDate", "09/28/2024 10:00:00");
            } else if (notice.get("Id").getAsInt() == 27) {
                notice.add("SelectedDate", JsonNull.INSTANCE);
            }
        }
        File data = File.createTempFile("school", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = new SchoolApiServer(data);
        new SettingsStore().setApiBaseUrl(TestSupport.context(), "http://localhost:" + server.start(0) + "/api/");

        FragmentActivity activity = open("Notice", "ALL", 1001);
        waitForRows(activity, 20);
        // Rows are tapped in the order 1, 0, 2, so a date left over from an earlier tap would show
        // up as a wrong extra.
        Intent plain = tap(activity, 1);
        assertEquals("Sep 23, 2024", plain.getStringExtra("solnebex.intent.extra.DATE"));
        assertEquals("Sep 24, 2024", plain.getStringExtra("solnebex.intent.extra.SELECTED_DATE"));
        // dates with a time of day are not read as plain dates
        Intent timed = tap(activity, 0);
        assertNull(timed.getStringExtra("solnebex.intent.extra.DATE"));
        assertNull(timed.getStringExtra("solnebex.intent.extra.SELECTED_DATE"));
        Intent unselected = tap(activity, 2);
        assertEquals("Sep 19, 2024", unselected.getStringExtra("solnebex.intent.extra.DATE"));
        // A null SelectedDate leaves that extra out, while the notice's own DATE is still sent.
        assertNull(unselected.getStringExtra("solnebex.intent.extra.SELECTED_DATE"));
    }

    @Test
    public void aPageAskedForWithoutANetworkOrThatFailedComesOnALaterScroll() {
        FragmentActivity activity = open("Homework", "ALL", 1001);
        waitForRows(activity, 20);
        // offline returns the current NetworkInfo so that online can restore it afterwards.
        NetworkInfo online = TestSupport.offline();
        scrollToTheEnd(activity, "getWorks");
        TestSupport.online(online);
        // A scroll against the stopped server shows the not-responding toast. After the restart,
        // the missing pages still arrive, up to 501.
        server.stop();
        scrollToTheEnd(activity, "getWorks");
        TestSupport.waitUntil(() -> activity.getString(R.string.not_responding).equals(ShadowToast.getTextOfLatestToast()));
        server = TestSupport.startServer();
        assertEquals(down(527, 501), scrollToTheEnd(activity, "getWorks"));
    }

    @Test
    public void aPageThatFailsAfterTheUserLeftIsIgnored() {
        FragmentActivity activity = open("Homework", "ALL", 1001);
        waitForRows(activity, 20);
        server.stop();
        // Leaving while the page request fails must end without an error.
        scrollAndLeave(activity);
    }
}
