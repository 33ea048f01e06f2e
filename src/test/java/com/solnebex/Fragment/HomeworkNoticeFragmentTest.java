package com.solnebex.Fragment;

import static com.solnebex.Fragment.Lists.down;
import static com.solnebex.Fragment.Lists.ids;
import static com.solnebex.Fragment.Lists.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.stub.SchoolApiServer;
import com.solnebex.ui.FragmentHolderActivity;
import com.solnebex.ui.ViewDetailsActivity;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.DateUtils;
import com.solnebex.utils.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeworkNoticeFragmentTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private SchoolApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(SessionUtils.USER_TYPE, 3, SessionUtils.USER_ID, "3001", SessionUtils.TOKEN, "parent-token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static FragmentActivity open(String from, String callFrom, int studentId) {
        Intent intent = new Intent(TestSupport.context(), FragmentHolderActivity.class)
                .putExtra("solnebex.intent.extra.frag_tag", "HomeworkNoticeFragment")
                .putExtra("extra_activity_from", from)
                .putExtra("solnebex.intent.extra.CALL_FROM", callFrom)
                .putExtra("solnebex.intent.extra.STUDENT_ID", studentId);
        return Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
    }

    private static RecyclerView list(FragmentActivity activity) {
        return activity.findViewById(R.id.recyclerPreviousWork);
    }

    private static void waitForRows(RecyclerView list, int rows) {
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == rows);
    }

    private String chunkStarts(String method) {
        StringBuilder starts = new StringBuilder();
        for (JsonObject body : requests(server, method))
            starts.append(body.get("ChunkStart").getAsInt()).append(' ');
        return starts.toString().trim();
    }

    /** Scrolls to the end until the screen asks no more; returns the rows then shown. */
    private List<Integer> scrollToTheEnd(RecyclerView list, String method) {
        int asked;
        do {
            asked = requests(server, method).size();
            Lists.scrollToEnd(list);
            Lists.settle();
        } while (requests(server, method).size() > asked);
        return ids(list);
    }

    @Test
    public void aStudentsWorksComePageByPageAndOpenInTheDetailScreen() {
        FragmentActivity activity = open("Homework", "ALL", 1001);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof HomeworkNoticeFragment);
        RecyclerView list = list(activity);
        waitForRows(list, 20);
        assertEquals(down(527, 508), ids(list));
        // every work of class 6-A, once each; after the later page one more (empty) page is asked for
        assertEquals(down(527, 501), scrollToTheEnd(list, "getWorks"));
        assertEquals("-1 508 501", chunkStarts("getWorks"));
        JsonObject first = requests(server, "getWorks").get(0);
        assertEquals(1001, first.get("StudentId").getAsInt());
        assertEquals("ALL", first.get("EffectiveText").getAsString());
        assertEquals(DateUtils.formatDate("MMM dd, yyyy", System.currentTimeMillis()), first.get("EffectiveDate").getAsString());

        Intent detail = Lists.tap(activity, list, 0);
        assertEquals(ViewDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Assignment", detail.getStringExtra("solnebex.intent.extra.TYPE"));
        assertEquals("Sep 17, 2024", detail.getStringExtra("solnebex.intent.extra.DATE"));
        assertEquals("Sep 20, 2024", detail.getStringExtra("solnebex.intent.extra.SELECTED_DATE"));
        assertEquals("527", detail.getStringExtra(AppUtils.EXTRA_ITEM_ID));
        assertEquals(527, detail.getIntExtra("solnebex.intent.extra.WORK_ID", 0));
        assertEquals("Science", detail.getStringExtra("solnebex.intent.extra.SUBJECT"));
        assertEquals("Sunita Rao", detail.getStringExtra("solnebex.intent.extra.TEACHER"));
        assertEquals("Homework", detail.getStringExtra("solnebex.intent.extra.CALL_FROM"));
        assertTrue(detail.getBooleanExtra("solnebex.intent.extra.is_work_submitted", false));
    }

    @Test
    public void aStudentsNoticesComePageByPageAndOpenInTheDetailScreen() {
        FragmentActivity activity = open("Notice", "ALL", 1001);
        RecyclerView list = list(activity);
        waitForRows(list, 20);
        // school notices, those of class 6-A and those for parent 3001 (not 24, for 3002)
        List<Integer> expected = down(29, 25);
        expected.addAll(down(23, 1));
        assertEquals(expected, scrollToTheEnd(list, "getNotices"));
        assertEquals("-1 9 1", chunkStarts("getNotices"));
        assertEquals(1001, requests(server, "getNotices").get(0).get("StudentId").getAsInt());

        Intent detail = Lists.tap(activity, list, 0);
        assertEquals(ViewDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("NOTICE", detail.getStringExtra("solnebex.intent.extra.TYPE"));
        assertEquals("29", detail.getStringExtra(AppUtils.EXTRA_ITEM_ID));
        assertEquals(29, detail.getIntExtra("solnebex.intent.extra.WORK_ID", 0));
        assertEquals("Sep 27, 2024", detail.getStringExtra("solnebex.intent.extra.DATE"));
        assertEquals("Sep 28, 2024", detail.getStringExtra("solnebex.intent.extra.SELECTED_DATE"));
        assertEquals("<p>Tables practice for 6-A.</p>", detail.getStringExtra("solnebex.intent.extra.DESCRIPTION"));
        assertTrue(detail.getBooleanExtra("solnebex.intent.extra.APPROVAL_STATUS", false));
    }

    @Test
    public void pendingWorksUpToTomorrowAndAShortFirstPageEndsThePaging() {
        RecyclerView list = list(open("Homework", "PENDING", 1001));
        waitForRows(list, 16);
        assertEquals(Arrays.asList(526, 525, 524, 523, 522, 521, 520, 518, 516, 514, 512, 510, 508, 506, 504, 502),
                scrollToTheEnd(list, "getWorks"));
        JsonObject first = requests(server, "getWorks").get(0);
        assertEquals("PENDING", first.get("EffectiveText").getAsString());
        assertEquals(DateUtils.formatDate("MMM dd, yyyy", System.currentTimeMillis() + DAY), first.get("EffectiveDate").getAsString());
        // 16 rows count as a full first page: one more page is asked for
        assertEquals("-1 502", chunkStarts("getWorks"));

        // 1002 has 7 pending works: fewer than 10 on the first page, so nothing more is asked
        RecyclerView shortList = list(open("Homework", "PENDING", 1002));
        TestSupport.waitUntil(() -> requests(server, "getWorks").size() == 3);
        waitForRows(shortList, 7);
        assertEquals(down(527, 521), scrollToTheEnd(shortList, "getWorks"));
        assertEquals(3, requests(server, "getWorks").size());
    }

    @Test
    public void aStudentWithoutWorksSeesTheNoRecordView() {
        FragmentActivity activity = open("Homework", "ALL", 1021);
        TestSupport.waitUntil(() -> activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals("Work not found.", activity.<TextView>findViewById(R.id.empty_text).getText().toString());
    }
}
