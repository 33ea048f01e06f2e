/*
 * Binds AdminWaningCardActivity's toolbar, list, empty-state layout and floating button from a
 * root view, routing button clicks to the activity's onClick. unbind releases those references and
 * the click listener, and may run only once.
 */
package com.solnebex.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnebex.R;

public class AdminWaningCardActivity_ViewBinding implements Unbinder {
    private AdminWaningCardActivity target;
    private View viewFab;

    public AdminWaningCardActivity_ViewBinding(final AdminWaningCardActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the view id is absent or of another type, naming the field in the
        // message.
        target.mRecyclerPreviousCard = Utils.findRequiredViewAsType(source, R.id.recyclerWCard, "field 'mRecyclerPreviousCard'", RecyclerView.class);
        target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.fab, "method 'onClick'");
        viewFab = view;
        // DebouncingOnClickListener filters out rapid repeated taps before forwarding the click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        AdminWaningCardActivity target = this.target;
        // A second unbind is rejected because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerPreviousCard = null;
        target.mLayoutNoRecord = null;
        target.toolbar = null;

        // The listener is removed so the button no longer holds a reference back to the activity.
        viewFab.setOnClickListener(null);
        viewFab = null;

    }

}
