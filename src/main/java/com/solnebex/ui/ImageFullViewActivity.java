/*
 * Shows a single image full screen. It sets the toolbar as the action bar when the layout has one,
 * loads the URL passed under AppUtils.IMAGE_URL with Glide, and closes on the up button.
 */
package com.solnebex.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solnebex.R;
import com.solnebex.utils.AppUtils;
import com.bumptech.glide.Glide;

public class ImageFullViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        // The toolbar is optional; without it, no action bar title or up icon is set.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Image");
            toolbar.setNavigationIcon(AppUtils.getDrawable(this,R.drawable.ic_up));
        }

        ImageView imageView = (ImageView) findViewById(R.id.imgFullView);

        // Nothing is loaded when the intent has no extras.
        if (getIntent().getExtras() != null) {
            getIntent().getExtras().getString(AppUtils.IMAGE_URL);
            getIntent().getExtras().containsKey(AppUtils.IMAGE_URL);
            // Glide loads the image asynchronously, tied to this activity's lifecycle.
            Glide.with(this).load(getIntent().getExtras().getString(AppUtils.IMAGE_URL)).into(imageView);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true lets the menu be shown; no items are inflated here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish closes the screen, and the call then still passes on to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
