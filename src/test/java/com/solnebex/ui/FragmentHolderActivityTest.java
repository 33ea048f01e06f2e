/*
 * Robolectric tests of the holder activity, which shows one fragment chosen by the frag_tag intent
 * extra and sets the action bar title to match. The tests check the fragment shown for two tags,
 * the arguments passed to it, that an unknown tag adds no fragment at all, and that back and up
 * both ask a BackHandler fragment first before the activity may finish.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.solnebex.Fragment.AdminContactFragment;
import com.solnebex.Fragment.NewNoticeFragment;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.core.base.ui.BackHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FragmentHolderActivityTest {

    private static FragmentHolderActivity open(Intent intent) {
        return Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
    }

    private static Intent holder(String tag) {
        return new Intent(TestSupport.context(), FragmentHolderActivity.class)
                .putExtra("solnebex.intent.extra.frag_tag", tag);
    }

    /**
     * Returns the fragment in the content frame, or null when none was added there.
     */
    private static Fragment content(FragmentHolderActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    @Test
    public void newNoticeTagShowsTheNoticeFragmentWithItsArgumentsAndTitle() {
        FragmentHolderActivity activity = open(holder(NewNoticeFragment.TAG)
                .putExtra("solnebex.intent.extra.CLASS_NAME", "7-A")
                .putExtra("solnebex.intent.extra.CLASS_ID", 2)
                .putExtra("solnebex.intent.extra.TEACHER_CLASS_ID", 205));
        Fragment fragment = content(activity);
        assertTrue(fragment instanceof NewNoticeFragment);
        Bundle args = fragment.getArguments();
        assertEquals(2, args.getInt("solnebex.intent.extra.CLASS_ID"));
        assertEquals(205, args.getInt("solnebex.intent.extra.TEACHER_CLASS_ID"));
        // DATE is true although the intent did not carry it, and is_admin is absent, so the holder
        // builds the arguments itself rather than copying every extra.
        assertTrue(args.getBoolean("solnebex.intent.extra.DATE"));
        assertFalse(args.containsKey("solnebex.intent.extra.is_admin"));
        // The title joins "Notice - " with the class name from the intent.
        assertEquals("Notice - 7-A", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void adminNoteShowsTheContactFragmentAndAnUnknownTagShowsNothing() {
        FragmentHolderActivity activity = open(holder("AdminNoteFragment"));
        assertTrue(content(activity) instanceof AdminContactFragment);
        assertEquals("Admin Note", activity.getSupportActionBar().getTitle().toString());

        // An unknown tag still opens the activity, but it adds no fragment of any kind.
        activity = open(holder("NoSuchScreen"));
        assertNull(content(activity));
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    /** A screen that keeps the back press while it has something to close (e.g. a search field). */
    public static class ConsumingFragment extends BackHandler {
        /**
         * While true, every back press is taken by this fragment; asked counts how many times the
         * activity asked.
         */
        boolean consume = true;
        int asked;

        @Override
        public boolean handleBackPressed() {
            asked++;
            return consume;
        }
    }

    @Test
    public void backAndUpGoToTheBackHandlerFirst() {
        FragmentHolderActivity activity = open(holder("AdminNoteFragment"));
        ConsumingFragment handler = new ConsumingFragment();
        // Added without a container, the handler is still found by the activity among its
        // fragments; commitNow makes it present before the back press.
        activity.getSupportFragmentManager().beginTransaction().add(handler, "handler").commitNow();

        activity.onBackPressed();
        // The up button goes through the same handler check as back, so two asks are counted and
        // the activity stays open.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(2, handler.asked);
        assertFalse(activity.isFinishing());

        handler.consume = false;
        // Once the handler declines, the same back press lets the activity finish.
        activity.onBackPressed();
        assertEquals(3, handler.asked);
        assertTrue(activity.isFinishing());
    }
}
