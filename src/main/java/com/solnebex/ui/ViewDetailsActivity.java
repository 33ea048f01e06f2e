package com.solnebex.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Navigation target: the screens of this code only open it.
 */
public class ViewDetailsActivity extends AppCompatActivity {

    /** True asks the tab screen this was opened from to reload its list; that screen reads and resets it. */
    public static boolean refreshNeeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
