/*
 * Checks that the full-view image screen shows the picture named by its URL extra. It writes a
 * small PNG into the cache directory and starts the activity with a file URL to that PNG. It then
 * waits for the image view to get a drawable and compares the bitmap's width-to-height ratio with
 * the file's.
 */
package com.solnebex.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.solnebex.R;
import com.solnebex.TestSupport;
import com.solnebex.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageFullViewActivityTest {

    @Test
    public void showsTheImageOfTheGivenUrl() throws Exception {
        File png = new File(TestSupport.context().getCacheDir(), "notice.png");
        // A blank 5 by 2 RGB image, whose 2.5 ratio is what the last assertion expects; the size
        // and that value must change together.
        ImageIO.write(new BufferedImage(5, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        Intent intent = new Intent(TestSupport.context(), ImageFullViewActivity.class)
                .putExtra(AppUtils.IMAGE_URL, "file://" + png.getAbsolutePath());
        ImageFullViewActivity activity = Robolectric.buildActivity(ImageFullViewActivity.class, intent).setup().get();
        final ImageView image = activity.findViewById(R.id.imgFullView);
        // The drawable arrives asynchronously, so reading it before this wait could see null.
        TestSupport.waitUntil(() -> image.getDrawable() != null);
        Drawable drawable = image.getDrawable();
        // Glide scales it to the view (fitCenter): the file's 5:2 shape stays.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The ratio is compared, not the pixel size, with a 0.05 tolerance, because the loaded
        // bitmap is scaled; a 250 by 100 bitmap still gives 2.5.
        assertEquals(2.5, bitmap.getWidth() / (double) bitmap.getHeight(), 0.05);
    }
}
