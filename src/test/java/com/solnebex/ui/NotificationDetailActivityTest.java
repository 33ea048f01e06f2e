/*
 * Checks how the notification detail screen routes by its type extra. Each test starts it with the
 * same notification, class and student ids and a type string. It then reads the next intent the
 * screen started and whether the screen is finishing.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solnebex.Fragment.PreviousWarningCardFragment;
import com.solnebex.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest {

    private NotificationDetailActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class)
                .putExtra(AppUtils.EXTRA_NOTIFICATION_TYPE, type)
                .putExtra(AppUtils.EXTRA_NOTIFICATION_ID, "41")
                .putExtra(AppUtils.EXTRA_NOTIFICATION_CLASS_ID, "7")
                .putExtra(AppUtils.EXTRA_NOTIFICATION_STUDENT_ID, "105");
        // setup() runs creation through resume, so any redirect made while the screen starts has
        // already happened when the test reads the results.
        return Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
    }

    @Test
    public void outpassOpensOutpassWithTheNotificationIdsAndFinishes() {
        // Outpass hands the three ids to the outpass screen under its own extra keys and closes
        // the detail screen.
        NotificationDetailActivity activity = open("Outpass");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OutpassActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("41", started.getStringExtra("solnebex.intent.extra.ID"));
        assertEquals("7", started.getStringExtra("solnebex.intent.extra.CLASS_ID"));
        assertEquals("105", started.getStringExtra("solnebex.intent.extra.STUDENT_ID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void parentCardOpensPreviousWarningCardsInTheHolder() {
        // WCardParent opens the holder activity with the previous warning cards fragment's tag.
        Intent started = shadowOf(open("WCardParent")).getNextStartedActivity();
        assertEquals(FragmentHolderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PreviousWarningCardFragment.TAG, started.getStringExtra("solnebex.intent.extra.frag_tag"));
    }

    @Test
    public void unknownTypeStartsNothingAndFinishes() {
        // A type with no route starts nothing, yet the screen still finishes.
        NotificationDetailActivity activity = open("Holiday");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
