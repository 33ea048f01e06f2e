package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    private static final Uri FIRST = Uri.parse("http://localhost:1/images/map.png");
    private static final Uri SECOND = Uri.parse("http://localhost:1/images/chart.png");

    private static Intent preview() {
        return new Intent(TestSupport.context(), PreviewActivity.class)
                .putExtra("solnebex.intent.extra.CALL_FROM", "Work")
                .putExtra("solnebex.intent.extra.DATE", "12/01/2025")
                .putExtra("solnebex.intent.extra.DESCRIPTION", "<p>Bring <b>two</b> notebooks</p>");
    }

    private static PreviewActivity open(Intent intent) {
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private static String text(PreviewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int tiles(PreviewActivity activity) {
        return ((LinearLayout) activity.findViewById(R.id.layoutAttachments)).getChildCount();
    }

    /** Taps a tile's image (its first child: image tiles get their list index as id). */
    private static Intent tap(PreviewActivity activity, int index) {
        LinearLayout tiles = activity.findViewById(R.id.layoutAttachments);
        ((ViewGroup) tiles.getChildAt(index)).getChildAt(0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheExtrasAndATileOpensTheFullImage() {
        PreviewActivity activity = open(preview()
                .putExtra(AppUtils.EXTRA_TITLE, "Geography map")
                .putParcelableArrayListExtra("solnebex.intent.extra.IMAGES", new ArrayList<>(Arrays.asList(FIRST, SECOND))));
        assertEquals("Geography map", text(activity, R.id.txtTitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtTitleLabel).getVisibility());
        assertEquals("12/01/2025", text(activity, R.id.txtDate));
        assertEquals("Bring two notebooks", text(activity, R.id.txtDescription).trim());
        assertEquals(2, tiles(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtAttachmentsLabel).getVisibility());

        Intent started = tap(activity, 0);
        assertEquals(ImageFullViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(FIRST.toString(), started.getStringExtra(AppUtils.IMAGE_URL));
    }

    @Test
    public void withoutTitleOrDateTheirViewsAreHidden() {
        PreviewActivity activity = open(preview().putExtra("solnebex.intent.extra.DATE", ""));
        for (int id : new int[] {R.id.txtTitle, R.id.txtTitleLabel, R.id.txtDate, R.id.txtDateLabel})
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        assertEquals(0, tiles(activity));
    }

    @Test
    public void pdfTileOpensTheFileThroughTheProviderOnlyWhileItExists() throws Exception {
        File pdf = new File(TestSupport.context().getCacheDir(), "syllabus.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        }
        PreviewActivity activity = open(preview()
                .putParcelableArrayListExtra("solnebex.intent.extra.IMAGES", new ArrayList<>(Arrays.asList(FIRST)))
                .putExtra(AppUtils.EXTRA_PDF_PATH, pdf.getAbsolutePath()));
        assertEquals("image tile then pdf tile", 2, tiles(activity));

        Intent view = tap(activity, 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.parse("content://com.solnebex.provider/cache/syllabus.pdf"), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        assertTrue(pdf.delete());
        assertNull(tap(activity, 1));
    }
}
