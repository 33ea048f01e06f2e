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

    private static View tile(PreviewActivity activity, int index) {
        LinearLayout tiles = activity.findViewById(R.id.layoutAttachments);
        // The tile's image is its first child (the image tiles get their list index as id).
        return ((ViewGroup) tiles.getChildAt(index)).getChildAt(0);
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
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.layoutAttachments)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtAttachmentsLabel).getVisibility());

        tile(activity, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageFullViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(FIRST.toString(), started.getStringExtra(AppUtils.IMAGE_URL));
    }

    @Test
    public void withoutTitleOrDateTheirViewsAreHidden() {
        PreviewActivity activity = open(preview().putExtra("solnebex.intent.extra.DATE", ""));
        assertEquals(View.GONE, activity.findViewById(R.id.txtTitle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtTitleLabel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtDate).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtDateLabel).getVisibility());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.layoutAttachments)).getChildCount());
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
        assertEquals("image tile then pdf tile", 2, ((LinearLayout) activity.findViewById(R.id.layoutAttachments)).getChildCount());

        tile(activity, 1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.solnebex.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/syllabus.pdf"));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        assertTrue(pdf.delete());
        tile(activity, 1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
