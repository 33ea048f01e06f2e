/*
 * Robolectric tests that start PreviewActivity from an intent built by preview(), then check its
 * text views and the attachment tiles it builds in layoutAttachments. Each tile is a ViewGroup
 * whose first child is the ImageView, and the image helpers reach it that way. request() reads
 * back the Glide request on that ImageView, so a test can wait for an image load to finish or
 * fail. tap() scrolls a tile into view and sends a real touch to its centre. It then returns the
 * next intent the shadow activity recorded, or null when the tap started nothing.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /** An address that cannot load: nothing listens on port 1. */
    private static final Uri FIRST = Uri.parse("http://localhost:1/images/map.png");

    /**
     * Sets the source, the date and an HTML description common to every test; each test adds a
     * title, images or a PDF path on top.
     */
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

    private static ImageView image(PreviewActivity activity, int index) {
        LinearLayout tiles = activity.findViewById(R.id.layoutAttachments);
        // Assumes every tile, image or PDF, keeps its ImageView at child index 0.
        return (ImageView) ((ViewGroup) tiles.getChildAt(index)).getChildAt(0);
    }

    /** Glide's request for the tile's image. */
    private static Request request(PreviewActivity activity, int index) {
        // A new target on the same view reads the request Glide attached to that view, without
        // starting a load of its own.
        return new DrawableImageViewTarget(image(activity, index)).getRequest();
    }

    /** Taps the middle of a tile's image on the screen, as a finger would. */
    private static Intent tap(PreviewActivity activity, int index) {
        View image = image(activity, index);
        // Before layout the width is 0, so the computed centre would fall on the window's corner
        // and miss the tile.
        TestSupport.waitUntil(() -> image.getWidth() > 0);
        // the scroll view brings the tile on screen first
        image.requestRectangleOnScreen(new Rect(0, 0, image.getWidth(), image.getHeight()), true);
        TestSupport.waitUntil(() -> true);
        int[] at = new int[2];
        // The location is read after the scroll so the touch lands where the tile now sits. For
        // example, at = (40, 300) and a 120px image give x = 100 and y = 360.
        image.getLocationInWindow(at);
        float x = at[0] + image.getWidth() / 2f, y = at[1] + image.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        // The down and up events are 50ms apart, well under the long-press timeout, so the view
        // treats them as a click.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        TestSupport.waitUntil(() -> true);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheExtrasAndTheImageTilesAndATileOpensTheFullImage() throws Exception {
        File png = new File(TestSupport.context().getCacheDir(), "map.png");
        // A real 6x4 PNG in the cache gives Glide a local file it can decode. The first URI points
        // at a port that never answers.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        PreviewActivity activity = open(preview()
                .putExtra(AppUtils.EXTRA_TITLE, "Geography map")
                .putParcelableArrayListExtra("solnebex.intent.extra.IMAGES", new ArrayList<>(Arrays.asList(FIRST, Uri.fromFile(png)))));
        assertEquals("Geography map", text(activity, R.id.txtTitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtTitleLabel).getVisibility());
        assertEquals("12/01/2025", text(activity, R.id.txtDate));
        // The HTML markup is dropped when the text is rendered, and trim() removes the line breaks
        // the paragraph tag leaves.
        assertEquals("Bring two notebooks", text(activity, R.id.txtDescription).trim());
        assertEquals(2, tiles(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtAttachmentsLabel).getVisibility());
        // Laid out, each tile has its 80dp size; the file's tile shows its image, the other keeps the placeholder.
        TestSupport.waitUntil(() -> request(activity, 1).isComplete() && !request(activity, 0).isRunning());
        // 80dp in pixels for the current screen; at density 1.5 this is Math.round(120.0) = 120.
        int size = Math.round(80 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 2; i++) {
            assertEquals(size, image(activity, i).getWidth());
            assertEquals(size, image(activity, i).getHeight());
        }
        assertFalse(request(activity, 0).isComplete());
        // The failed load leaves the gallery_info placeholder, while the loaded file replaces it
        // with a different drawable.
        assertEquals(R.drawable.gallery_info, shadowOf(image(activity, 0).getDrawable()).getCreatedFromResId());
        assertTrue(R.drawable.gallery_info != shadowOf(image(activity, 1).getDrawable()).getCreatedFromResId());

        // Tapping the unreachable tile still opens the full view and passes the image's address as
        // a string.
        Intent started = tap(activity, 0);
        assertEquals(ImageFullViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(FIRST.toString(), started.getStringExtra(AppUtils.IMAGE_URL));
    }

    @Test
    public void withoutTitleOrDateTheirViewsAreHidden() {
        // An empty date string counts as no date, and no title extra is given, so both labels and
        // values are GONE.
        PreviewActivity activity = open(preview().putExtra("solnebex.intent.extra.DATE", ""));
        for (int id : new int[] {R.id.txtTitle, R.id.txtTitleLabel, R.id.txtDate, R.id.txtDateLabel})
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        // Without an images extra no tiles are built.
        assertEquals(0, tiles(activity));
    }

    @Test
    public void pdfTileOpensTheFileThroughTheProviderOnlyWhileItExists() throws Exception {
        File pdf = new File(TestSupport.context().getCacheDir(), "syllabus.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // Writes only a PDF header and end marker; the test checks the intent, not how the
            // file renders.
            out.write("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        }
        PreviewActivity activity = open(preview()
                .putParcelableArrayListExtra("solnebex.intent.extra.IMAGES", new ArrayList<>(Arrays.asList(FIRST)))
                .putExtra(AppUtils.EXTRA_PDF_PATH, pdf.getAbsolutePath()));
        // Image tiles come first and the PDF tile after them, so index 1 is the PDF.
        assertEquals("image tile then pdf tile", 2, tiles(activity));
        assertEquals(R.drawable.pdf, shadowOf(image(activity, 1).getDrawable()).getCreatedFromResId());

        Intent view = tap(activity, 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is shared as a content URI from the provider, with its path under the cache
        // root rather than the raw file path.
        assertEquals(Uri.parse("content://com.solnebex.provider/cache/syllabus.pdf"), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Once the file is deleted, the same tap starts nothing, so getNextStartedActivity returns
        // null.
        assertTrue(pdf.delete());
        assertNull(tap(activity, 1));
    }
}
