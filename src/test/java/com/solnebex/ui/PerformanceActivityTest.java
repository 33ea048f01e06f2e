package com.solnebex.ui;

import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.solnebex.R;
import com.solnebex.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PerformanceActivityTest {

    @Test
    public void opensWithAStudentsExtrasAndBindsItsViews() {
        // The extras the student list and the search send for "performance" of student 1004.
        Intent intent = new Intent(TestSupport.context(), PerformanceActivity.class)
                .putExtra("solnebex.intent.extra.STUDENT_ID", 1004)
                .putExtra("solnebex.intent.extra.CLASS_ID", 1)
                .putExtra("extra_activity_from", "ParentPerformance")
                .putExtra("solnebex.intent.extra.CLASS_NAME", "Zoya Khan");
        PerformanceActivity activity = Robolectric.buildActivity(PerformanceActivity.class, intent).setup().get();
        assertSame(activity.findViewById(R.id.recyclerPreviousWork), activity.mRecyclerView);
        assertSame(activity.findViewById(R.id.relative_no_record), activity.mLayoutNoRecord);
        assertSame(activity.findViewById(R.id.headerbar), activity.mLayout);
        assertSame(activity.findViewById(R.id.empty_text), activity.mTxtEmpty);
        assertSame(activity.findViewById(R.id.image_no_record), activity.mImgHW);
    }
}
