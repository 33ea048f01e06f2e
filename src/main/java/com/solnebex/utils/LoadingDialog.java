/*
 * Builds its content in code, a progress spinner followed by the message, and shows it as a dialog
 * the user cannot cancel. Only a dismiss call closes it. The dismiss(Context) variants all lead to
 * one check before closing.
 */
package com.solnebex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal progress dialog with a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back button and outside touches do not close it, so every caller must dismiss it.
        setCancelable(false);

        // 24dp converted to pixels; for example, density 2.0 gives 48.
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);

        setContentView(layout);
    }

    /** Closes the dialog when it is showing and the activity is not finishing. */
    public void dismiss(Context context) {
        // A context that is not an activity falls back to the owner activity; with neither, only
        // isShowing decides.
        Activity activity = context instanceof Activity ? (Activity) context : getOwnerActivity();
        if (isShowing() && (activity == null || !activity.isFinishing()))
            dismiss();
    }

    public void dismissDialog(Context context) {
        dismiss(context);
    }

    public void hide(Context context) {
        dismiss(context);
    }

    public void hideDialog(Context context) {
        dismiss(context);
    }
}
