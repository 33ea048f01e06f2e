/*
 * Robolectric tests of the comments screen for a work or a notice, run against a stub server whose
 * calls are read back as JSON bodies per method. A test signs in as a teacher or a parent, opens
 * the screen, and waits both for a number of getComments loads and for an expected row count. From
 * there it posts, deletes through the confirm dialog, opens the reply screen, or swipes to
 * refresh. Each add or delete is followed by one more getComments load, so the expected load
 * counts grow by one after every change that succeeds. Teachers see private comments and the
 * public checkbox, while parents see neither.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.stub.SchoolApiServer;
import com.solnebex.utils.AppUtils;
import com.solnebex.utils.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    private SchoolApiServer server;
    private CommentActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void signInTeacher() {
        TestSupport.signIn(SessionUtils.USER_TYPE, 2, SessionUtils.TEACHER_ID, "101",
                SessionUtils.TEACHER_LOGIN_ID, "anita.mehta", SessionUtils.TOKEN, "teacher-token");
    }

    private static void signInParent() {
        TestSupport.signIn(SessionUtils.USER_TYPE, 3, SessionUtils.PARENT_ID, "3001", SessionUtils.STUDENT_ID, "1001",
                SessionUtils.STUDENT_LOGIN_ID, "rohan.kapoor", SessionUtils.TOKEN, "parent-token");
    }

    /** Opens the comments of a work or notice and waits for both loads (onCreate and onResume). */
    private void open(String callFrom, int id, int expectedRows) {
        // Loads already made by an earlier open in the same test are counted first, so the wait
        // below is relative and a second open in one test still waits for its own two loads.
        int before = bodies("getComments").size();
        Intent intent = new Intent(TestSupport.context(), CommentActivity.class)
                .putExtra("solnebex.intent.extra.CALL_FROM", callFrom)
                .putExtra("solnebex.intent.extra.WORK_ID", id);
        activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.rvComments);
        waitFor(before + 2, expectedRows);
    }

    private void waitFor(int loads, int rows) {
        // Both conditions are needed: a load can be recorded before its answer reaches the
        // adapter, and a stale row count could match before the new load.
        TestSupport.waitUntil(() -> bodies("getComments").size() >= loads && list.getAdapter().getItemCount() == rows);
        // Idling the main looper runs anything the answer posted, so views and toasts are up to
        // date when the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<JsonObject> bodies(String method) {
        return TestSupport.bodies(server, method);
    }

    private View row(int position) {
        // The very tall 8000 pixel layout lets every comment row be laid out at once, so
        // findViewHolderForAdapterPosition finds any row the tests ask for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private View reply(int row, int index) {
        // Replies are child views added to each row's sub-comment container in order, so index 0
        // is the first reply under the comment.
        return ((ViewGroup) row(row).findViewById(R.id.layoutSubComments)).getChildAt(index);
    }

    private void post(String comment) {
        ((EditText) activity.findViewById(R.id.edtAddComment)).setText(comment);
        activity.findViewById(R.id.imgAddComment).performClick();
        // The click handler ignores clicks that come too soon after the previous one; idling the
        // looper here lets a later post click through.
        shadowOf(Looper.getMainLooper()).idle(); // re-enables ButterKnife's debounced click
    }

    private void confirm(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message check makes sure the dialog being answered is the delete confirmation and
        // not some other dialog.
        assertEquals("Do you want to delete comment ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheCommentsOfAWorkWithTheirDatesAndPostsOne() {
        signInTeacher();
        // Four rows for the teacher against three for the parent in a later test shows the private
        // comment reaches teachers only.
        open("Homework", 525, 4); // the teacher also sees the private comment 3
        JsonObject load = bodies("getComments").get(0);
        assertEquals("work", load.get("CommentOn").getAsString());
        assertEquals(525, load.get("Id").getAsInt());
        assertEquals("anita.mehta", load.get("LoggedInId").getAsString());

        View first = row(0);
        assertEquals("Anita Mehta", text(first, R.id.txtCommentName));
        assertEquals("Revise chapters 1 to 5.", text(first, R.id.txtComment));
        // The date is shown as month, day and year, then two spaces and a 12-hour time without a
        // space before AM or PM.
        assertEquals("Mar 10, 2025  09:15AM", text(first, R.id.txtCommentDate));
        assertEquals("Yes, it does.", text(reply(0, 1), R.id.txtSubComment));
        assertEquals("Rohan Kapoor", text(reply(0, 0), R.id.txtSubCommentName));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chkIsPublic).getVisibility());

        post("Bring graph paper.");
        // The post sends addComment, then the list is loaded a third time and shows the new
        // comment as its fifth row.
        waitFor(3, 5);
        JsonObject added = bodies("addComment").get(0);
        assertEquals("Bring graph paper.", added.get("Comment").getAsString());
        assertEquals("work", added.get("CommentOn").getAsString());
        assertEquals(525, added.get("Id").getAsInt());
        assertEquals("anita.mehta", added.get("LoggedInId").getAsString());
        // IsPublic is true when the checkbox was left as it was.
        assertTrue(added.get("IsPublic").getAsBoolean());
        assertEquals("Bring graph paper.", text(row(4), R.id.txtComment));
        // The input box is cleared once the post has gone through.
        assertEquals("", ((EditText) activity.findViewById(R.id.edtAddComment)).getText().toString());
    }

    @Test
    public void anEmptyBoxIsNotPosted() {
        signInTeacher();
        open("PreviousWorkFragment", 525, 4);
        // A box holding only spaces counts as empty: the screen shows a toast and sends no
        // addComment.
        post("   ");
        assertEquals("Please enter the comment.", ShadowToast.getTextOfLatestToast());
        assertTrue(bodies("addComment").isEmpty());
    }

    @Test
    public void aTeacherCanPostPrivatelyAndParentsNeitherSeeItNorGetTheCheckbox() {
        signInTeacher();
        open("Homework", 525, 4);
        CheckBox isPublic = activity.findViewById(R.id.chkIsPublic);
        // The checkbox starts checked, so one click makes the next comment private.
        isPublic.performClick();
        assertFalse(isPublic.isChecked());
        post("Only for teachers.");
        waitFor(3, 5);
        assertFalse(bodies("addComment").get(0).get("IsPublic").getAsBoolean());
        // After the post and its reload the checkbox is checked again, so privacy has to be chosen
        // anew for each comment.
        assertTrue("reset after the reload", isPublic.isChecked());

        signInParent();
        // Opening the screen as the parent starts a new activity; its open() waits for two more
        // loads counted from those already made.
        open("Homework", 525, 3); // comments 1, 2 and 4: neither private one
        assertEquals(View.GONE, activity.findViewById(R.id.chkIsPublic).getVisibility());
        assertEquals("Can we submit on Monday?", text(row(1), R.id.txtComment));
        int loads = bodies("getComments").size();
        post("Thanks.");
        // Only one more load is expected here because this screen was already opened and loaded
        // twice.
        waitFor(loads + 1, 4);
        JsonObject added = bodies("addComment").get(1);
        assertTrue(added.get("IsPublic").getAsBoolean());
        assertEquals("rohan.kapoor", added.get("LoggedInId").getAsString());
    }

    @Test
    public void deletingACommentOrAReplyAfterTheConfirmRemovesItOnTheServer() {
        signInTeacher();
        open("Homework", 525, 4);

        reply(0, 1).findViewById(R.id.textDeleteCommentRep).performClick(); // "Yes, it does." by the teacher
        // The negative button closes the dialog without any call, which the empty deleteSubComment
        // list confirms.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(bodies("deleteSubComment").isEmpty());
        reply(0, 1).findViewById(R.id.textDeleteCommentRep).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // A deleted reply is sent as deleteSubComment with the reply's id, then the comments are
        // loaded again, leaving one reply under the first comment.
        TestSupport.waitUntil(() -> bodies("getComments").size() == 3
                && ((ViewGroup) row(0).findViewById(R.id.layoutSubComments)).getChildCount() == 1);
        assertEquals("2", bodies("deleteSubComment").get(0).get("SubCommentId").getAsString());
        assertEquals("Comment deleted successfully.", ShadowToast.getTextOfLatestToast());

        row(2).findViewById(R.id.textDeleteComment).performClick(); // the private comment 3
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Deleting a top-level comment sends its id, what it is on and the signed-in login, then
        // reloads, so four loads and three rows are expected.
        waitFor(4, 3);
        JsonObject deleted = bodies("deleteComment").get(0);
        assertEquals("3", deleted.get("CommentId").getAsString());
        assertEquals("work", deleted.get("CommentOn").getAsString());
        assertEquals("anita.mehta", deleted.get("LoggedInId").getAsString());
        assertEquals("Thank you, ma'am.", text(row(2), R.id.txtComment));

        // The parent opens the same work with three rows and tries to delete the teacher's first
        // comment.
        signInParent(); // the server refuses another author's comment; the list stays
        open("Homework", 525, 3);
        row(0).findViewById(R.id.textDeleteComment).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> bodies("deleteComment").size() == 2
                && "You can delete only your own comments.".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal shows the server's message, and the list keeps its three rows because no
        // reload follows.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void replyAndEditOpenTheReplyScreenForANotice() {
        signInTeacher();
        open("Notice", 22, 2);
        // Opening with caller "Notice" makes the loads ask for comments on a notice and not on a
        // work.
        assertEquals("notice", bodies("getComments").get(0).get("CommentOn").getAsString());

        row(0).findViewById(R.id.textReplyComment).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplyCommentActivity.class.getName(), started.getComponent().getClassName());
        // The reply screen learns what it is answering from flags: comment_from true means
        // replying to a top-level comment, is_subcomment true means editing a reply, and
        // comment_from false means editing a top-level comment.
        assertTrue(started.getBooleanExtra("solnebex.intent.extra.comment_from", false));
        assertEquals("Ravi Sharma", started.getStringExtra("solnebex.intent.extra.name"));
        assertEquals("Reporting time is 8 AM.", started.getStringExtra("solnebex.intent.extra.comment_name"));
        assertEquals("http://localhost/photos/admin.png", started.getStringExtra(AppUtils.EXTRA_PHOTO_PATH));
        assertEquals("notice", started.getStringExtra("solnebex.intent.extra.CALL_FROM"));
        assertEquals("school_db", started.getStringExtra("solnebex.intent.extra.dbcon"));
        // Ids travel as strings, such as "5" for the comment being replied to.
        assertEquals("5", started.getStringExtra("solnebex.intent.extra.ID"));

        reply(0, 0).findViewById(R.id.textEditCommentRep).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("solnebex.intent.extra.is_subcomment", false));
        assertEquals("Rohan Kapoor", started.getStringExtra("solnebex.intent.extra.name"));
        assertEquals("Is transport available?", started.getStringExtra("solnebex.intent.extra.comment_name"));
        assertEquals("4", started.getStringExtra("solnebex.intent.extra.ID"));

        row(1).findViewById(R.id.textUpdateComment).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertFalse(started.getBooleanExtra("solnebex.intent.extra.comment_from", true));
        assertEquals("Noted, thanks.", started.getStringExtra("solnebex.intent.extra.comment_name"));
        assertEquals("6", started.getStringExtra("solnebex.intent.extra.ID"));
    }

    /** Pulls the list down from its top; the spinner's end-of-animation call (no drawing here) starts the refresh. */
    private void swipeDown(SwipeRefreshLayout swipe) throws Exception {
        // The list must be at its top, or the swipe would scroll it instead of pulling the refresh
        // spinner.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The pull runs from y 10 to y 600, far enough past the trigger distance that releasing
        // starts a refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(swipe.isRefreshing());
        // onAnimationEnd is not public, so it is called by reflection on every child except the
        // list, which leaves only the spinner view.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++)
            if (swipe.getChildAt(i) != list)
                onAnimationEnd.invoke(swipe.getChildAt(i));
    }

    @Test
    public void swipeReloadsAndStopsTheSpinnerWhenTheServerRefuses() throws Exception {
        signInTeacher();
        open("Homework", 525, 4);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeLayout);
        swipeDown(swipe);
        // The refresh sends the third load, and the spinner is stopped once its answer arrives.
        TestSupport.waitUntil(() -> bodies("getComments").size() == 3 && !swipe.isRefreshing());

        // Opening work 999 gives no rows, and the server's refusal text appears as a toast.
        open("Homework", 999, 0); // no such work
        assertEquals("Work 999 not found.", ShadowToast.getTextOfLatestToast());
        SwipeRefreshLayout failing = activity.findViewById(R.id.swipeLayout);
        int loads = bodies("getComments").size();
        swipeDown(failing);
        // the spinner stops on a refused reload
        TestSupport.waitUntil(() -> bodies("getComments").size() == loads + 1 && !failing.isRefreshing());
    }

    @Test
    public void aNoticeOpenedWithoutACallerKeepsItsIdAndDatabaseForInfoAndEdit() {
        signInTeacher();
        // The intent has no caller extra; instead comment_from and dbcon are set, and the loads
        // turn out to ask for notice comments in branch_db.
        Intent intent = new Intent(TestSupport.context(), CommentActivity.class).putExtra("solnebex.intent.extra.WORK_ID", 22)
                .putExtra("solnebex.intent.extra.comment_from", "message").putExtra("solnebex.intent.extra.dbcon", "branch_db");
        activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.rvComments);
        waitFor(2, 2);
        assertEquals("notice", bodies("getComments").get(0).get("CommentOn").getAsString());
        assertEquals("branch_db", bodies("getComments").get(0).get("DbCon").getAsString());

        // Menu item id 1 opens the notice's details, passing the notice id as the string "22".
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationViewActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("22", info.getStringExtra("solnebex.intent.extra.ID"));
        reply(0, 0).findViewById(R.id.textEditCommentRep).performClick();
        // Editing a reply carries the database the screen was opened with, not the school default.
        assertEquals("branch_db", shadowOf(activity).getNextStartedActivity().getStringExtra("solnebex.intent.extra.dbcon"));
    }
}
