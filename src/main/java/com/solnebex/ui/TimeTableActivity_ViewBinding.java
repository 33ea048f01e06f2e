/*
 * Assigns TimeTableActivity's two RecyclerViews and two text views from the layout by id. unbind
 * nulls those same four fields, and unbinding twice throws IllegalStateException.
 */
package com.solnebex.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnebex.R;

/**
 * Binds TimeTableActivity's two lists, date label and empty text; unbind clears them again.
 */
public class TimeTableActivity_ViewBinding implements Unbinder {
  private TimeTableActivity target;

  public TimeTableActivity_ViewBinding(TimeTableActivity target, View source) {
    this.target = target;

    // recycler_view and recycler_view_time go to separate fields; the lookup throws if either id
    // is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTxtDate = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'mTxtDate'", TextView.class);
    target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'mTxtEmpty'", TextView.class);
    target.mRecyclerViewTime = Utils.findRequiredViewAsType(source, R.id.recycler_view_time, "field 'mRecyclerViewTime'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TimeTableActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so no later call can reach the activity through this binding.
    this.target = null;

    target.mRecyclerView = null;
    target.mTxtDate = null;
    target.mTxtEmpty = null;
    target.mRecyclerViewTime = null;
  }
}
