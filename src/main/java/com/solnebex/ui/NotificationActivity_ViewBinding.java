package com.solnebex.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.c.b_2;
import butterknife.c.c_2;

import com.solnebex.R;

/**
 * Wires NotificationActivity's no-record layout, list and fab click from the given root view.
 */
public class NotificationActivity_ViewBinding implements Unbinder {
    private NotificationActivity target;

    private View fabView;

    public NotificationActivity_ViewBinding(final NotificationActivity target, View source) {
        this.target = target;

        target.mLayoutNoRecord = c_2.d(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
        target.mRecyclerNotification = c_2.d(source, R.id.recyclerNotification, "field 'mRecyclerNotification'", RecyclerView.class);

        View view;
        view = c_2.c(source, R.id.fab, "method 'OnClick'");
        fabView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.OnClick(p0);
            }
        });
    }

    /**
     * A second call throws IllegalStateException. Afterwards the view fields are null and the fab
     * no longer forwards clicks.
     */
    @Override
    public void a() {
        NotificationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutNoRecord = null;
        target.mRecyclerNotification = null;

        fabView.setOnClickListener(null);
        fabView = null;
    }
}
