/*
 * Lets subclasses supply a layout id that onCreate sets right after super, so a subclass's
 * onCreate can find its views once it has called super. The toolbar is looked up on each call
 * rather than cached, and the keyboard can be hidden even when no view has focus.
 */
package com.solnebex.core.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solnebex.R;

/**
 * Base of the app's activities: sets the layout named by getLayoutId() and offers the optional
 * toolbar (id R.id.toolbar) of that layout.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected boolean hasToolbar() {
        return getToolbar() != null;
    }

    /**
     * Returns null both when the layout has no view with that id and when that view is not an
     * appcompat Toolbar.
     */
    protected Toolbar getToolbar() {
        View view = findViewById(R.id.toolbar);
        return view instanceof Toolbar ? (Toolbar) view : null;
    }

    /**
     * Falls back to the decor view so there is always a window token to hide the keyboard from.
     */
    protected void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view == null)
            view = getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null)
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
